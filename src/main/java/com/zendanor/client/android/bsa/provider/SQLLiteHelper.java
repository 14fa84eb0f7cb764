/*
 * Creates and upgrades the app's SQLite database through SQLiteOpenHelper. onCreate runs one
 * CREATE TABLE statement for each of eight tables, then installs the triggers that link ebooks and
 * bookshelf rows sharing an _id. onUpgrade adds the epubSelections and imageshelf tables to an
 * older database and records the upgrade in MigrationPreference. Each get...Query method only
 * builds and returns SQL text; nothing runs until onCreate or onUpgrade passes that text to
 * execSQL.
 */
package com.zendanor.client.android.bsa.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendanor.android.commons.MigrationPreference;
import com.zendanor.android.commons.log.Logger;

public class  SQLLiteHelper  extends SQLiteOpenHelper{
 
	/**
	 * SQLiteOpenHelper uses this file name with DB_VERSION to choose its path: onCreate runs when
	 * the file has no schema yet, and onUpgrade runs when the stored version is lower.
	 */
	private static final String DATABASE_NAME = "aspen.sqlite";	
    /**
     * Raising this number makes existing installs run onUpgrade. That method runs the same body
     * whatever the old version was.
     */
    private static final int DB_VERSION = 2;   
	public SQLLiteHelper(Context context) {

		super(context, DATABASE_NAME, null, DB_VERSION);		
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		if(Logger.isDebugLevel()){
			Logger.debug(getClass(),"onCreate db ");
		}
		// All tables are created before insertTrigger runs, because each trigger is attached to
		// bookshelf or ebooks, and those tables must already exist.
		db.execSQL(getSettingsQuery());
		db.execSQL(getEbooksQuery());
		db.execSQL(getAdditionalInfo());
		db.execSQL(getBookshelfQuery());		
		db.execSQL(getCategoriesQuery());
		db.execSQL(getBookmarksQuery());
		db.execSQL(getImageshelfQuery());
		db.execSQL(getEpubSelectionsTableCreateStatement());
		insertTrigger(db);
		
	}
		
	private String getImageshelfQuery()
	{
		StringBuilder sbuilder = new StringBuilder();
		// IF NOT EXISTS lets onUpgrade run this same statement without failing on a database that
		// already has imageshelf.
		sbuilder.append("CREATE TABLE IF NOT EXISTS imageshelf (");
		sbuilder.append("'_id'INTEGER PRIMARY KEY AUTOINCREMENT,");
		sbuilder.append("'book_id' VARCHAR ,");		
		sbuilder.append("'chap_id' VARCHAR ,");
		sbuilder.append("'image_id' VARCHAR ,");
		sbuilder.append("'title' VARCHAR ,");
		sbuilder.append("'desecription' VARCHAR ,");
		sbuilder.append("'image_uri' VARCHAR ,");		
		sbuilder.append("'last_updated' DATETIME ");
	    sbuilder.append(")");
	    return sbuilder.toString();
	}
	
	private String getBookmarksQuery()
	{
		StringBuilder sbuilder = new StringBuilder();
		// There is no IF NOT EXISTS here, so running this statement against a database that
		// already has pdf_bookmarks fails. It runs only from onCreate.
		sbuilder.append("CREATE TABLE pdf_bookmarks (");
		sbuilder.append("'_id' VARCHAR PRIMARY KEY  NOT NULL  UNIQUE ,");
		sbuilder.append("'book_id' VARCHAR ,");		
		sbuilder.append("'page_number' INTEGER ");		
	    sbuilder.append(")");
	    return sbuilder.toString();
	}
	
	private String getAdditionalInfo()
	{
		StringBuilder sbuilder = new StringBuilder();
		// The table holds key/value pairs per book. Since it has no primary key, one book_id can
		// have any number of rows, and each row must carry a book_id.
		sbuilder.append("CREATE TABLE catalogs_extras (");
				sbuilder.append("'book_id' VARCHAR NOT NULL,");
				sbuilder.append("'key' VARCHAR ,");		
				sbuilder.append("'value' VARCHAR ");		
			    sbuilder.append(")");
			    if(Logger.isDebugLevel()){
			    	Logger.debug(getClass(),"getAdditionalInfo() " +sbuilder.toString());
			    }
			    
			    return sbuilder.toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldDbVersion,int newDbVersion) {
		if(Logger.isInfoLevel()){
			Logger.info(getClass(),"onUpgrade oldVersion="+oldDbVersion+",newVersion="+newDbVersion);
		}
		if (newDbVersion>oldDbVersion) {
			if(Logger.isInfoLevel()){
				Logger.info(getClass(),"Upgrading database");
			}
			// epubSelections is created before the preferences are written. If this execSQL
			// throws, the exception leaves MigrationPreference unchanged.
			db.execSQL(getEpubSelectionsTableCreateStatement());
			MigrationPreference.setDb_version(newDbVersion);
			// Sets the bookmark-migration flag back to false each time an upgrade runs.
			MigrationPreference.setBookmarkMigration_successful(false);
			db.execSQL(getImageshelfQuery());		       
	    }

	}	
	
	

		
	/*creating ebook table*/
	private String getEbooksQuery()
	{
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("CREATE TABLE ebooks(");
		// With ON CONFLICT IGNORE, an insert that repeats an existing _id is silently dropped
		// instead of raising an error. Inserting _id "7" twice keeps the first row's values.
		sbuilder.append("'_id' VARCHAR PRIMARY KEY   ON CONFLICT IGNORE ,");
		sbuilder.append("'name' VARCHAR ,");		
		sbuilder.append("'description' VARCHAR ,");
		sbuilder.append("'short_title' VARCHAR ,");
		// format, rating, download_status and download_percentage read as 0 when an insert leaves
		// them out.
		sbuilder.append("'format' INTEGER DEFAULT 0,");
		sbuilder.append("'rating' INTEGER DEFAULT 0  ,");
		sbuilder.append("'categories' VARCHAR ,");		
		sbuilder.append("'thumb_image_url' VARCHAR ,");
		sbuilder.append("'medium_image_url' VARCHAR ,");
		sbuilder.append("'thumb_image_uri' VARCHAR ,");
		sbuilder.append("'medium_image_uri' VARCHAR ,");
		sbuilder.append("'android_market_id' VARCHAR , ");
		sbuilder.append("'download_status' INTEGER DEFAULT 0 , ");
		sbuilder.append("'download_percentage' INTEGER DEFAULT 0 , ");
		sbuilder.append("'downloaded_file_location' VARCHAR ,");
		sbuilder.append("'extras' BLOB ");
	    sbuilder.append(")");
	    if(Logger.isDebugLevel()){
	    	Logger.debug(getClass(),"getEbooksQuery() " +sbuilder.toString());
	    }
	    
	    return sbuilder.toString();
	}
	
	
	/*creating bookshelf Table*/	
	private String getBookshelfQuery()
	{
		StringBuilder sbuilder = new StringBuilder();
		// Repeats the ebooks columns and adds per-user state such as reading progress,
		// subscription dates and user_rating. The triggers in insertTrigger match a bookshelf row
		// to the ebooks row with the same _id.
		sbuilder.append("CREATE TABLE bookshelf(");
		// Like ebooks, a second insert with the same _id is ignored, so the first row for each id
		// stays.
		sbuilder.append("'_id' VARCHAR PRIMARY KEY   ON CONFLICT IGNORE ,");
		sbuilder.append("'name' VARCHAR ,");		
		sbuilder.append("'description' VARCHAR ,");
		sbuilder.append("'short_title' VARCHAR ,");
		sbuilder.append("'format' INTEGER DEFAULT 0,");
		sbuilder.append("'rating' INTEGER DEFAULT 0  ,");
		sbuilder.append("'categories' VARCHAR ,");		
		sbuilder.append("'thumb_image_url' VARCHAR ,");
		sbuilder.append("'medium_image_url' VARCHAR ,");
		sbuilder.append("'thumb_image_uri' VARCHAR ,");
		sbuilder.append("'medium_image_uri' VARCHAR ,");
		sbuilder.append("'android_market_id' VARCHAR ,");				
		sbuilder.append("'downloaded_file_location' VARCHAR ,");
		sbuilder.append("'download_status' INTEGER DEFAULT 0 , ");
		sbuilder.append("'download_percentage' INTEGER DEFAULT 0 , ");		
		sbuilder.append("'extras' BLOB , ");
		sbuilder.append("'user_id' VARCHAR , ");
		sbuilder.append("'download_date' DATETIME , ");
		sbuilder.append("'subscription_start_date' DATETIME , ");
		sbuilder.append("'subscription_end_date' DATETIME , ");
		sbuilder.append("'read_count' INTEGER , ");
		sbuilder.append("'read_status' INTEGER , ");
		
		sbuilder.append("'last_read_page' INTEGER , ");		
		sbuilder.append("'last_read_date' DATETIME , ");
		sbuilder.append("'user_rating' INTEGER DEFAULT 0 ,  ");
		sbuilder.append("'version' INTEGER DEFAULT 0  ");
		
	    sbuilder.append(")");
	    
	    if(Logger.isDebugLevel()){
	    	Logger.debug(getClass(),"getBookshelfQuery() " +sbuilder.toString());
	    }
	    
	    return sbuilder.toString();
	}
	/*Creating category table*/
	private String getCategoriesQuery()
	{
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("CREATE TABLE categories(");
		// No key or uniqueness constraint is set, so several rows may share an _id. Queries must
		// use the column names spelled as "catogery_name" and "catogery_level".
		sbuilder.append("'_id' VARCHAR,");
		sbuilder.append("'catogery_name' VARCHAR, ");
		sbuilder.append("'catogery_level' INTEGER DEFAULT 0, ");
		sbuilder.append("'parent_id' VARCHAR ");

	    sbuilder.append(")");
	    
	    if(Logger.isDebugLevel()){
	    	Logger.debug(getClass(),"getCategoriesQuery() " +sbuilder.toString());
	    }
        return sbuilder.toString();
	}
	/*Creating settings table*/
	private String getSettingsQuery()
	{
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("CREATE TABLE settings(");
		// key is not unique, so inserting the same key twice stores two rows rather than replacing
		// the first.
		sbuilder.append("'_id' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,");
		sbuilder.append("'key' VARCHAR,");		
		sbuilder.append("'value' VARCHAR ");
	    sbuilder.append(")");
	    
	    if(Logger.isDebugLevel()){
	    	Logger.debug(getClass(),"getSettingsQuery() " +sbuilder.toString());
	    }
	    
	    return sbuilder.toString();
	}
	
	private String getEpubSelectionsTableCreateStatement()
	{
    	StringBuilder sbuilder = new StringBuilder();
    	
    	// Only book_Id is required. selectionId is assigned automatically, and the numeric fields
    	// spineIndex, page, status, updated and serverId default to 0 when left out.
    	sbuilder.append("CREATE TABLE epubSelections(");
		sbuilder.append("'selectionId' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,");
		
		sbuilder.append("'book_Id' VARCHAR NOT NULL, ");
		
		sbuilder.append("'selectionRange' VARCHAR, ");
		
		sbuilder.append("'selectionDisplayText' VARCHAR, ");
		
		sbuilder.append("'selectionColor' VARCHAR, ");
		
		sbuilder.append("'selectionNotes' VARCHAR, ");
		
		sbuilder.append("'selectionMediaPath' VARCHAR, ");
		
		sbuilder.append("'selectionDisplayTitle' VARCHAR, ");
		
		sbuilder.append("'selectionCreationDate' VARCHAR, ");
		
		sbuilder.append("'selectionType' INTEGER, ");
		
		sbuilder.append("'selectionTagId' INTEGER, ");
		
		sbuilder.append("'opfId' VARCHAR, ");
		
		sbuilder.append("'spineIndex' INTEGER DEFAULT 0, ");
		
		// page is FLOAT, so it can hold a position within a page, such as 12.5, rather than only
		// whole page numbers.
		sbuilder.append("'page' FLOAT DEFAULT 0, ");
		
		sbuilder.append("'pageTag' VARCHAR DEFAULT NULL, ");
		
		sbuilder.append("'status' INTEGER DEFAULT 0, ");
		
		sbuilder.append("'updated' INTEGER DEFAULT 0, ");
		
		sbuilder.append("'pageDisplayNo' VARCHAR DEFAULT NULL, ");
		
		sbuilder.append("'serverId' INTEGER DEFAULT 0 ");
		
	    sbuilder.append(")");
	    
		return sbuilder.toString();
	}
	/*Creating triggers that keep download status/percentage and thumbnail uri in sync between the ebooks and bookshelf tables*/
	
	public void insertTrigger(SQLiteDatabase db)
	{
		
		// Builds, logs and runs six triggers, one statement at a time. Any one of them fails if a
		// trigger with that name already exists, since none uses IF NOT EXISTS.
		StringBuilder builder = new StringBuilder();
        // After a bookshelf insert, download_status is copied to the ebooks row with the same _id.
        // If no ebooks row has that _id, the UPDATE changes nothing.
        builder.append("CREATE TRIGGER DOWNLOADSTATUS_INSERT_TRIGGER AFTER INSERT ON bookshelf");
        builder.append(" BEGIN UPDATE ebooks");
        builder.append(" SET download_status=NEW.download_status");
        builder.append(" WHERE _id= NEW._id");
        builder.append(" ; END ;");
        if(Logger.isDebugLevel()){
	    	Logger.debug(getClass(),"Download status insert"+builder.toString());
	    }
        db.execSQL(builder.toString());
        
        builder = new StringBuilder();
        // With no "OF column" list, this fires on every bookshelf update, even one that leaves
        // download_status unchanged. Each such update rewrites the matching ebooks row's
        // download_status.
        builder.append("CREATE TRIGGER DOWNLOADSTATUS_UPDATE_TRIGGER AFTER UPDATE ON bookshelf");
        builder.append(" BEGIN UPDATE ebooks");
        builder.append(" SET download_status=NEW.download_status");
        builder.append(" WHERE _id= NEW._id");
        builder.append(" ; END ;");
        if(Logger.isDebugLevel()){
        	Logger.debug(getClass(),"Download status update"+builder.toString());
        }
        db.execSQL(builder.toString());
        
        builder = new StringBuilder();
        builder.append("CREATE TRIGGER DOWNLOADPERCENTAGE_INSERT_TRIGGER AFTER INSERT ON bookshelf");
        builder.append(" BEGIN UPDATE ebooks");
        builder.append(" SET download_percentage=NEW.download_percentage");
        builder.append(" WHERE _id= NEW._id");
        builder.append(" ; END ;");
        
        if(Logger.isDebugLevel()){
        	Logger.debug(getClass(),"Download percentage insert"+builder.toString());

        }
        
        db.execSQL(builder.toString());
        
        builder = new StringBuilder();
        builder.append("CREATE TRIGGER DOWNLOADPERCENTAGE_UPDATE_TRIGGER AFTER UPDATE ON bookshelf");
        builder.append(" BEGIN UPDATE ebooks");
        builder.append(" SET download_percentage=NEW.download_percentage");
        builder.append(" WHERE _id= NEW._id");
        builder.append(" ; END ;");
        if(Logger.isDebugLevel()){
        	Logger.debug(getClass(),"Download percentage update"+builder.toString());

        }
        db.execSQL(builder.toString());
        
        builder = new StringBuilder();
        // The sync goes the other way here: the thumbnail URI flows from ebooks into bookshelf. An
        // ebooks row inserted before its bookshelf row has no bookshelf row to update yet.
        builder.append("CREATE TRIGGER THUMB_IMAGE_INSERT_TRIGGER AFTER INSERT ON ebooks");
        builder.append(" BEGIN UPDATE bookshelf");
        builder.append(" SET thumb_image_uri=NEW.thumb_image_uri");
        builder.append(" WHERE _id= NEW._id");
        builder.append(" ; END ;");
        
        db.execSQL(builder.toString());
        if(Logger.isDebugLevel()){
        	Logger.debug(getClass(),"Download Image insert "+builder.toString());

        }
        
        builder = new StringBuilder();
        // Updating an ebooks row updates the matching bookshelf row, which fires the two bookshelf
        // update triggers. So any ebooks update also resets its download_status and
        // download_percentage to the bookshelf row's values.
        builder.append("CREATE TRIGGER THUMB_IMAGE_UPDATE_TRIGGER AFTER UPDATE ON ebooks");
        builder.append(" BEGIN UPDATE bookshelf");
        builder.append(" SET thumb_image_uri=NEW.thumb_image_uri");
        builder.append(" WHERE _id= NEW._id");
        builder.append(" ; END ;");
        if(Logger.isDebugLevel()){
        	Logger.debug(getClass(),"Download Image update "+builder.toString());

        }
        db.execSQL(builder.toString());
        
	}
	

	
}
