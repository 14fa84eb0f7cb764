/*
 * Holds the schema for a bookmarks table with an autoincrement id and a required page text column.
 * onCreate runs the create statement, and onUpgrade drops the table and recreates it empty, so
 * every stored row is lost on upgrade.
 */
package com.zendanor.client.android.bookstore.reader.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Schema helper for the bookmarks table
 * 
 */
public class BookmarkTable {
	public static final String TABLE_BOOKMARK = "bookmarks";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PAGE = "pageno";

	private static final String DATABASE_CREATE = "create table "
			+ TABLE_BOOKMARK + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_PAGE
			+ " text not null" + ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(BookmarkTable.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table was never created.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
		onCreate(database);
	}
}
