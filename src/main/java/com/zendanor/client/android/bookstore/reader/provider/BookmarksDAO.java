/*
 * Reads and writes bookmark rows in the bookmarks table of the BookmarksHelper database, keyed by
 * book id, OPF id and page, and copies them into the EpubSelections content provider. open() sets
 * the database handle that every other method uses, so it must be called first; close() closes the
 * helper. Queries build BookmarksModel lists through cursorToBookmark, hand back a raw cursor, or
 * return a single page or id string. migrateBookmarkData opens and closes the database itself and
 * records success in MigrationPreference.
 */
package com.zendanor.client.android.bookstore.reader.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.zendanor.android.commons.MigrationPreference;
import com.zendanor.client.android.bsa.dao.model.EpubSelections;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for the DAO
 * 
 */
@SuppressWarnings("deprecation")
public class BookmarksDAO {

	/**
	 * Written as selectionType for every migrated row, so the provider stores it as a bookmark.
	 */
	private static final int SELECTION_TYPE_BOOKMARK = 3;
	private SQLiteDatabase database;
	private BookmarksHelper dbHelper;

	private String[] allColumns = { BookmarksHelper.COLUMN_ID,
			BookmarksHelper.COLUMN_BOOK_ID, BookmarksHelper.COLUMN_OPFID,
			BookmarksHelper.COLUMN_BOOKMARK_PERCENT, BookmarksHelper.COLUMN_PAGE };

	/**
	 * Supplies the content resolver used by migrateBookmarkData.
	 */
	Context context;
	
	public BookmarksDAO(Context context) {
		dbHelper = new BookmarksHelper(context);
		this.context = context;
	}

	/**
	 * method for open
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * method for close
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * method for create bookmark
	 * 
	 * @param pageNo
	 * @return
	 */
	public Long createBookmark(String pageNo, String bookid, String opfid,
			String percent) {
		ContentValues values = new ContentValues();
		values.put(BookmarksHelper.COLUMN_PAGE, pageNo);
		values.put(BookmarksHelper.COLUMN_BOOK_ID, bookid);
		values.put(BookmarksHelper.COLUMN_OPFID, opfid);
		values.put(BookmarksHelper.COLUMN_BOOKMARK_PERCENT, percent);
		// Returns the new row id, or -1 on failure; a null value for any of the four NOT NULL
		// columns makes the insert fail.
		long insertId = database.insert(BookmarksHelper.TABLE_BOOKMARKS, null,
				values);
		
		return insertId;
	}

	/**
	 * method for delete Comment
	 * 
	 * @param comment
	 */
	public void deleteComment(BookmarksModel comment) {
		long id = comment.getmColoumId();

		System.out.println("Bookmark deleted with id: " + id);
		// Deletes by the _id that cursorToBookmark read into the model; the id is written straight
		// into the where clause.
		database.delete(BookmarksHelper.TABLE_BOOKMARKS,
				BookmarksHelper.COLUMN_ID + " = " + id, null);
	}

	/**
	 * method for delete Bookmark with pageno
	 * 
	 * @param pageno
	 * @param bookid
	 */
	public int deleteBookmark(String pageno, String bookid) {
		
		// The id is looked up twice, once for the log and once for the where clause. If no
		// bookmark matches, getBookmarkId returns null and the clause reads "_id = null", which is
		// never true in SQL, so 0 rows are deleted.
		System.out.println("Bookmark deleted with id: " + getBookmarkId(pageno, bookid));
		return database.delete(BookmarksHelper.TABLE_BOOKMARKS,
				BookmarksHelper.COLUMN_ID + " = " + getBookmarkId(pageno,bookid),
				null);
		
		
	}

	/**
	 * method for delete Bookmark with id
	 * 
	 * @param id
	 */
	public int deleteBookmark(long id) {

		return database.delete(BookmarksHelper.TABLE_BOOKMARKS,
				BookmarksHelper.COLUMN_ID + " = " + id, null);

	}

	/**
	 * method for delete entire Bookmark
	 */
	public int deleteBookmark() {

	// A null where clause removes every bookmark of every book.
	return database.delete(BookmarksHelper.TABLE_BOOKMARKS, null,
				null);

	}
	
	/**
	 * method for delete all Bookmarks of a book
	 * 
	 * @param bookid
	 */
	public int deleteBookmark(String bookid) {

	// Here the book id is bound as an argument, unlike the id-based deletes, which put the number
	// directly into the clause.
	return database.delete(BookmarksHelper.TABLE_BOOKMARKS,
				BookmarksHelper.COLUMN_BOOK_ID + " = ?",
				new String[] { String.valueOf(bookid) });

	}	
	/**
	 * method for getting all Bookmarks
	 * 
	 * @return
	 */
	public List<BookmarksModel> getAllBookmarks(String bookid) {
		List<BookmarksModel> bookmarksList = new ArrayList<BookmarksModel>();

		Cursor cursor = database.query(BookmarksHelper.TABLE_BOOKMARKS,
				allColumns, null, null,
				null, null, null);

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
	 * method for getting all Bookmarks filter with bookid
	 * 
	 * @return
	 */
	public List<BookmarksModel> getBookmarks(String bookid) {
		List<BookmarksModel> bookmarksList = new ArrayList<BookmarksModel>();

		Cursor cursor = database.query(BookmarksHelper.TABLE_BOOKMARKS,
				allColumns,
				BookmarksHelper.COLUMN_BOOK_ID + "=?",
				new String[] { String.valueOf(bookid) },
				null, null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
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
	 * method for getting all Bookmarks filter with bookid
	 * 
	 * @return
	 */
	public Cursor getAllBookmarksCursor(String bookid) {

		// The cursor is returned open and positioned before the first row; the caller must move it
		// and close it.
		Cursor cursor = database.query(BookmarksHelper.TABLE_BOOKMARKS,
				allColumns,
				BookmarksHelper.COLUMN_BOOK_ID + "=?",
				new String[] { String.valueOf(bookid) },
				null, null, null);

		return cursor;
	}

	/**
	 * method for cursor to bookmark
	 * 
	 * @param cursor
	 * @return BookmarksModel Object
	 */
	private BookmarksModel cursorToBookmark(Cursor cursor) {
		// Columns are looked up by name, so the cursor must include all five from allColumns and
		// be positioned on a row.
		BookmarksModel bookmarkModel = new BookmarksModel();
		bookmarkModel.setmColoumId(cursor.getLong(cursor
				.getColumnIndex(BookmarksHelper.COLUMN_ID)));
		bookmarkModel.setBookId(cursor.getString(cursor
				.getColumnIndex(BookmarksHelper.COLUMN_BOOK_ID)));
		bookmarkModel.setOpfId(cursor.getString(cursor
				.getColumnIndex(BookmarksHelper.COLUMN_OPFID)));
		bookmarkModel.setPageno(cursor.getString(cursor
				.getColumnIndex(BookmarksHelper.COLUMN_PAGE)));
		bookmarkModel.setPercentage(cursor.getString(cursor
				.getColumnIndex(BookmarksHelper.COLUMN_BOOKMARK_PERCENT)));
		return bookmarkModel;
	}

	/**
	 * method for get bookmark with particular page
	 * 
	 * @param pageno
	 * @return
	 */
	public String getBookmark(String pageno, String bookid) {

		// Returns the page column itself, so a non-null result only signals that a bookmark exists
		// for this page and book.
		String bookmark = null;
		Cursor cursor = database.query(BookmarksHelper.TABLE_BOOKMARKS,
				allColumns, BookmarksHelper.COLUMN_PAGE + "=? and "
						+ BookmarksHelper.COLUMN_BOOK_ID + "=?",
				new String[] { String.valueOf(pageno), String.valueOf(bookid) },
				null, null, null);
		if (cursor.moveToFirst()) {
			bookmark = cursor.getString(cursor
					.getColumnIndex(BookmarksHelper.COLUMN_PAGE));
			cursor.close();
		} else {
			cursor.close();
		}

		return bookmark;
	}

	/**
	 * method for get bookmark with particular page
	 * 
	 * @param pageno
	 * @return
	 */
	public String getBookmark(String bookid, String opfId, String pageno) {

		String bookmark = null;
		// This overload takes bookid first and pageno last, but binds pageno, bookid and opfId in
		// the order the where clause names them; the OPF id must also match.
		Cursor cursor = database.query(BookmarksHelper.TABLE_BOOKMARKS,
				allColumns, BookmarksHelper.COLUMN_PAGE + "=?" + " and "
						+ BookmarksHelper.COLUMN_BOOK_ID + "=?" + " and "
						+ BookmarksHelper.COLUMN_OPFID + "=?",
				new String[] { String.valueOf(pageno), String.valueOf(bookid),
						String.valueOf(opfId) }, null, null, null);
		if (cursor.moveToFirst()) {
			bookmark = cursor.getString(cursor
					.getColumnIndex(BookmarksHelper.COLUMN_PAGE));
			cursor.close();
		} else {
			cursor.close();
		}

		return bookmark;
	}
	
	
	public String getBookmarkId(String pageno, String bookid) {

		String bookmarkId = null;
		Cursor cursor = database.query(BookmarksHelper.TABLE_BOOKMARKS,
				allColumns, BookmarksHelper.COLUMN_PAGE + "=? and "
						+ BookmarksHelper.COLUMN_BOOK_ID + "=?",
				new String[] { String.valueOf(pageno), String.valueOf(bookid) },
				null, null, null);
		if (cursor.moveToFirst()) {
			// The _id comes back as text, for example "12", ready to be concatenated into
			// deleteBookmark's clause; it stays null when no row matches.
			bookmarkId = cursor.getString(cursor
					.getColumnIndex(BookmarksHelper.COLUMN_ID));
			cursor.close();
		} else {
			cursor.close();
		}

		return bookmarkId;
	}	

	
	/**
	 * Copies all local bookmarks into the EpubSelections provider in one batch.
	 */
	public void migrateBookmarkData() {
		Log.d("Migration", "migrateBookmarkData: start");	
		ContentResolver cr = context.getContentResolver();
		// The database is opened here and the helper is closed at the end, so open() must be
		// called again before using other methods.
		open();
		Cursor bookmarkList = getAllBookmarks();  
		bookmarkList.moveToFirst();
		ArrayList<ContentProviderOperation> opertationList = new ArrayList<ContentProviderOperation>();
		
		while (!bookmarkList.isAfterLast()) {
			// Builds one insert operation per local row; all of them are applied together in a
			// single batch.
			ContentProviderOperation.Builder operation = ContentProviderOperation.newInsert(EpubSelections.CONTENT_URI);
			ContentValues values = copyData(bookmarkList);
			operation.withValues(values);
			opertationList.add(operation.build());
			bookmarkList.moveToNext();
		}
		
		// With no local bookmarks no batch is sent and the success flag stays unset.
		if(!opertationList.isEmpty()){
			try {
				// The flag is set only after applyBatch returns. Any exception is printed and
				// swallowed, which leaves the flag unset and the local rows untouched.
				cr.applyBatch("com.zendanor.aspen.android.bsa", opertationList);
				MigrationPreference.setBookmarkMigration_successful(true);
				
			} catch (RemoteException e) {
				e.printStackTrace();
				
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bookmarkList.close();
		close();
		Log.d("Migration", "migrateBookmarkData: end");
	}
	
	/**
	 * Unfiltered cursor over the whole table; migrateBookmarkData closes it.
	 */
	private Cursor getAllBookmarks() {
		Cursor cursor = database.query(BookmarksHelper.TABLE_BOOKMARKS,
				allColumns, null, null, null, null, null);
		return cursor;
	}
	
	private ContentValues copyData(Cursor bookmarkCursor) {
		ContentValues value = new ContentValues();
		// Maps the local columns onto the provider's column names; the stored percentage string
		// goes into selectionRange unchanged.
		value.put("book_Id", bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarksHelper.COLUMN_BOOK_ID)));
		value.put("opfId", bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarksHelper.COLUMN_OPFID)));
		value.put("page", bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarksHelper.COLUMN_PAGE)));
		value.put("selectionRange", bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarksHelper.COLUMN_BOOKMARK_PERCENT)));
		value.put("selectionType", SELECTION_TYPE_BOOKMARK);
		// The creation time is the clock in milliseconds when the row is copied, not when the
		// bookmark was made.
		value.put("selectionCreationDate",
				System.currentTimeMillis());
		return value;
	}

}
