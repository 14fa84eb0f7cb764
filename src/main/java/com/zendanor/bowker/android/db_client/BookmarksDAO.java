/*
 * Stores and reads reading-position bookmarks in a SQLite table named bookmarks, whose rows hold
 * an id, a book id and a page number, through a BookmarksHelper. Callers must call open before any
 * insert, query or delete, since each of these uses the database field that open fills, and close
 * releases the helper afterwards. Pages and book ids are stored and matched as strings. Lookups by
 * page and book return the first matching row or null, and deleteBookmark reuses getBookmarkId to
 * turn a page and book pair into the row id it deletes.
 */
package com.zendanor.bowker.android.db_client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BookmarksDAO {

	 // Database fields
	  public SQLiteDatabase database;
	  /**
	   * One helper per DAO, made in the constructor. open and close both go through it.
	   */
	  private BookmarksHelper dbHelper;
	  /**
	   * Order matters: cursorToBookmark reads index 0 as _id and index 2 as page_no, so reordering
	   * this array changes what those reads return.
	   */
	  private String[] allColumns = {"_id",
			  "book_id",
			  "page_no"};

	  public BookmarksDAO(Context context) {
	    dbHelper = new BookmarksHelper(context);
	  } 

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  } 

	  public Long createBookmark(String pageNo , String bookid) {
	    ContentValues values = new ContentValues();
	    values.put("page_no",pageNo);
	    values.put("book_id",bookid);
	    // insert returns the new row id, or -1 when the insert fails, and that value is passed
	    // back to the caller unchanged.
	    long insertId = database.insert("bookmarks", null,
	        values);
			    return insertId;
	  }

	  public void deleteComment(BookmarksModel comment) {
	    long id = comment.getId();
	    System.out.println("Bookmark deleted with id: " + id);
	    database.delete("bookmarks", "_id"
	        + " = " + id, null);
	  }
	  public int deleteBookmark(String pageno , String bookid) {
		    
	    System.out.println("Bookmark deleted with id: " + getBookmarkId(pageno,bookid));
	    // Looks up the row id from the page and book, then deletes by that id and returns the
	    // count of removed rows. The count is 0 when no bookmark matched, since the lookup then
	    // yields null and the clause _id = null matches no row.
	    return  database.delete("bookmarks", "_id"
	       + " = " + getBookmarkId(pageno,bookid), null);
	  }


	  public List<BookmarksModel> getAllBookmarks( String bookid) {
		  
	    List<BookmarksModel> bookmarksList = new ArrayList<BookmarksModel>();

	    Cursor cursor = database.query("bookmarks",
	       allColumns, "book_id" + "= ?", new String[]{String.valueOf(bookid)}, null, null, null);
	    
	    // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
	    // never runs and an empty list is returned.
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	BookmarksModel bookmarkModel = cursorToBookmark(cursor);
	    	bookmarksList.add(bookmarkModel);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return bookmarksList;
	  }

	  /**
	   * Returns the open cursor as it is, so the caller owns it and must close it.
	   */
	  public Cursor getAllBookmarksCursor( String bookid) {
		  
		  Cursor cursor = database.query("bookmarks",
				 allColumns, "book_id" + "= ?", new String[]{String.valueOf(bookid)}, null, null, null);
		    
		    return cursor;
		  }	 

	  private BookmarksModel cursorToBookmark(Cursor cursor) {
		  BookmarksModel bookmarkModel = new BookmarksModel();
	    bookmarkModel.setId(cursor.getLong(0));
	    // column 2 of allColumns is page_no
	    bookmarkModel.setPageno(cursor.getString(2));
	    return bookmarkModel;
	  }
	  
	  //To get the PageNumber of the Particular Bookmark if Bookmark Exists
	  public String getBookmark(String pageno , String bookid) {
	        Cursor cursor = database.query("bookmarks",
		            allColumns,  "page_no" + "= ? and " + "book_id" + "= ?",
		            new String[]{String.valueOf(pageno), String.valueOf(bookid)}, null, null, null);
		       
	        
	                 final String bookmarkPageNo;
	            // Only the first matching row is read, and any duplicates for the same page and
	            // book are ignored. The cursor is closed on both branches before the method
	            // returns.
	            if(cursor.moveToFirst()){
	                    bookmarkPageNo = cursor.getString( cursor.getColumnIndex( "page_no"));
	                    cursor.close();
	                }
	            else {
	                    cursor.close();
	                    bookmarkPageNo=null;
	                }
	            return bookmarkPageNo;
	        }
	  //To get the bookmarkId of the Particular Bookmark if the Bookmark Exists
	  public String getBookmarkId(String pageno , String bookid) {
	        Cursor cursor = database.query("bookmarks",
	            allColumns, "page_no" + "= ? and " + "book_id" + "= ?",
	            new String[]{String.valueOf(pageno), String.valueOf(bookid)}, null, null, null);    
	                String bookMarkId;
	            if(cursor.moveToFirst()){
	            	// The id is read as a string so deleteBookmark can append it straight into its
	            	// where clause.
	            	bookMarkId = cursor.getString( cursor.getColumnIndex( "_id"));
	                    cursor.close();
	                }
	            else {
	                    cursor.close();
	                    bookMarkId=null;
	                }
	            return bookMarkId;
	        }
	  
	  
	}
