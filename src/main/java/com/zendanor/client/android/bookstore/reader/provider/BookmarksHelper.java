/*
 * Opens the epubbookmark.db SQLite database and defines the table and column names that both DAOs
 * use to build their queries. A new database gets three tables: booksettings, bookmarks and
 * highlight. Opening a database stored at an older version runs onUpgrade, which sends each stored
 * bookmark to the ServiceClient as an EpubSelectionItem.
 */
package com.zendanor.client.android.bookstore.reader.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

/**
 * Class for the DB helper
 * 
 */
public class BookmarksHelper extends SQLiteOpenHelper {

	public static final String COLUMN_SERIALIZE_KEY = "serialize_key";
	public static final String TABLE_BOOKSETTINGS = "booksettings";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BOOK_ID = "book_id";
	public static final String COLUMN_LASTPAGE = "lastpage";
	public static final String COLUMN_FONTTYPE = "fonttype";
	public static final String COLUMN_FONTSIZE = "fontsize";
	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String COLUMN_OPFID = "opf_id";
	public static final String COLUMN_PAGE = "page_no";
	public static final String TABLE_HIGHLIGHT = "highlight";
	public static final String COLUMN_BOOKMARK_PERCENT = "percentange";

	private static final String DATABASE_NAME = "epubbookmark.db";

	/**
	 * Raising this number makes databases stored at a lower version run onUpgrade the next time
	 * they are opened.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Needed in onUpgrade to get the ServiceClient.
	 */
	private Context context;

	private static final String DATABASE_CREATE1 = "create table "
			+ TABLE_BOOKSETTINGS + "( " + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_BOOK_ID
			+ " VARCHAR NOT NULL, " + COLUMN_LASTPAGE + " integer , "
			+ COLUMN_FONTTYPE + " VARCHAR , " + COLUMN_FONTSIZE + " integer  "
			+ ");";

	private static final String DATABASE_CREATE2 = "create table "
			+ TABLE_BOOKMARKS + "( " + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_BOOK_ID
			+ " VARCHAR NOT NULL, " + COLUMN_OPFID + " VARCHAR NOT NULL, "
			+ COLUMN_BOOKMARK_PERCENT + " VARCHAR NOT NULL, " + COLUMN_PAGE
			+ " VARCHAR NOT NULL " + ");";

	private static final String DATABASE_CREATE3 = "create table "
			+ TABLE_HIGHLIGHT + "( " + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_BOOK_ID
			+ " VARCHAR NOT NULL, " + COLUMN_PAGE + " VARCHAR , "
			+ COLUMN_SERIALIZE_KEY + " VARCHAR  " + ");";

	/**
	 * Constructor for the dbhelper
	 * 
	 * @param context
	 */
	public BookmarksHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		// Opening the database here forces onCreate or onUpgrade to run during construction, on
		// the constructing thread, rather than on the first DAO query.
		this.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE1);
		database.execSQL(DATABASE_CREATE2);
		database.execSQL(DATABASE_CREATE3);
	}

	/**
	 * Hands the stored bookmarks to the service client as bookmark selections,
	 * with the percentage converted to a fraction.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(BookmarksHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");

		ServiceClient serviceClient = BookstoreClient.getInstance(context);
		Cursor cursor = null;
		cursor = db.query(TABLE_BOOKMARKS, null, null, null, null, null, null);
		try {

		// The cursor starts before the first row and is walked with moveToNext, so each row is
		// visited once.
		if (cursor != null & cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				EpubSelectionItem selection = new EpubSelectionItem();
				selection.setBookId(cursor.getString(cursor
						.getColumnIndex(BookmarksHelper.COLUMN_BOOK_ID)));
				String value = cursor.getString(cursor
						.getColumnIndex(BookmarksHelper.COLUMN_BOOKMARK_PERCENT));
				// The percentage is parsed as a float and divided by 100, so "42.5" becomes
				// "0.425". A non-numeric value throws NumberFormatException out of onUpgrade,
				// after the finally block closes the cursor.
				float percentageValue = Float.parseFloat(value);
				selection.setSelectionRange(String.valueOf((percentageValue/100)));
				selection.setOpfId(cursor.getString(cursor
						.getColumnIndex(BookmarksHelper.COLUMN_OPFID)));
				selection.setPageDisplayNo(cursor.getString(cursor
						.getColumnIndex(BookmarksHelper.COLUMN_PAGE)));
				selection.setSelectionType(EpubSelectionItem.SELECTION_TYPE_BOOKMARK);
				// Each selection is sent typed as a bookmark, with status 1 and updated set to
				// false.
				selection.setStatus(1);
				selection.setUpdated(false);
				serviceClient.addEpubSelection(selection);
			}
		}
		} finally {
			// The cursor is closed whether the loop finishes or throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
