/*
 * Stores one row of reading settings per book (last page, font type, font size) in the
 * booksettings table defined by BookmarksHelper. open() must run before any query or write,
 * because every method uses the database handle it sets, and close() closes the helper. A caller
 * can use isAvailable to choose between insertSetting for a new book and updateSetting for one
 * already stored. getBookSetting maps the first matching row into a BookSettingModel.
 */
package com.zendanor.client.android.bookstore.reader.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Class for the DAO
 * 
 */
public class BookSettingDAO {

	private SQLiteDatabase database;
	private BookmarksHelper dbHelper;

	/**
	 * Projection used by both queries; the model is filled by column name, so the order here does
	 * not matter.
	 */
	private String[] allColumns = { BookmarksHelper.COLUMN_ID,
			BookmarksHelper.COLUMN_BOOK_ID, BookmarksHelper.COLUMN_LASTPAGE,
			BookmarksHelper.COLUMN_FONTTYPE, BookmarksHelper.COLUMN_FONTSIZE };

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - Context
	 */
	public BookSettingDAO(Context context) {
		dbHelper = new BookmarksHelper(context);
	}

	/**
	 * Method for open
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
	 * method for insert for BookSettingModel
	 * 
	 * @param bookid
	 * @param lastpage
	 * @param type
	 * @param size
	 * @return
	 */
	public Long insertSetting(String bookid, int lastpage, String type,
			int size) {
		ContentValues values = new ContentValues();
		values.put(BookmarksHelper.COLUMN_BOOK_ID, bookid);
		values.put(BookmarksHelper.COLUMN_LASTPAGE, lastpage);
		values.put(BookmarksHelper.COLUMN_FONTTYPE, type);
		values.put(BookmarksHelper.COLUMN_FONTSIZE, size);
		// Returns the new row id, or -1 if the insert fails; nothing here prevents a second row
		// with the same book id.
		long insertId = database.insert(BookmarksHelper.TABLE_BOOKSETTINGS,
				null, values);

		return insertId;
	}

	/**
	 * method for getting BookSettingModel Object
	 * 
	 * @param bookid
	 * @return
	 */
	public BookSettingModel getBookSetting(String bookid) {
		// Stays null when no row matches the book id; if there are duplicates, only the first
		// returned row is read.
		BookSettingModel booksetting = null;
		Cursor cursor = database.query(BookmarksHelper.TABLE_BOOKSETTINGS,
				allColumns, BookmarksHelper.COLUMN_BOOK_ID + "=?",
				new String[] { String.valueOf(bookid) }, null, null, null);
		if (cursor.moveToFirst()) {
			booksetting = new BookSettingModel();
			booksetting.setBookid(cursor.getString(cursor
					.getColumnIndex(BookmarksHelper.COLUMN_BOOK_ID)));
			booksetting.setLastpage(cursor.getInt(cursor
					.getColumnIndex(BookmarksHelper.COLUMN_LASTPAGE)));
			booksetting.setFonttype(cursor.getString(cursor
					.getColumnIndex(BookmarksHelper.COLUMN_FONTTYPE)));
			booksetting.setFontsize(cursor.getInt(cursor
					.getColumnIndex(BookmarksHelper.COLUMN_FONTSIZE)));
			cursor.close();
		} else {
			cursor.close();
		}

		return booksetting;
	}

	/**
	 * method for update BookSettingModel Object
	 * 
	 * @param bookid
	 * @param lastpage
	 * @param type
	 * @param size
	 * @return
	 */
	public Long updateSetting(String bookid, int lastpage, String type, int size) {
		ContentValues values = new ContentValues();
		values.put(BookmarksHelper.COLUMN_LASTPAGE, lastpage);
		values.put(BookmarksHelper.COLUMN_FONTTYPE, type);
		values.put(BookmarksHelper.COLUMN_FONTSIZE, size);

		// The result is the number of rows updated, not an id; 0 means no row had this book id and
		// nothing was written.
		long insertId = database.update(BookmarksHelper.TABLE_BOOKSETTINGS,
				values, BookmarksHelper.COLUMN_BOOK_ID + "=?",
				new String[] { String.valueOf(bookid) });

		return insertId;
	}

	/**
	 * method for checking particular BookSettingModel Object aviable in
	 * database
	 * 
	 * @param bookid
	 * @return
	 */
	public boolean isAvailable(String bookid) {
		boolean iscontains = false;
		Cursor cursor = database.query(BookmarksHelper.TABLE_BOOKSETTINGS,
				allColumns, BookmarksHelper.COLUMN_BOOK_ID + "=?",
				new String[] { String.valueOf(bookid) }, null, null, null);
		// Only whether a row exists is checked, and the cursor is closed on both branches before
		// returning.
		if (cursor.moveToFirst()) {
			cursor.close();
			iscontains = true;
		} else {
			cursor.close();
		}
		return iscontains;
	}
}
