package com.zendanor.bowker.android.db_client;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the PDF reader's page bookmarks: table "bookmarks" (_id, book_id, page_no), read and
 * written by BookmarksDAO. The EPUB reader keeps its bookmarks apart, in its own database.
 */
public class BookmarksHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "pdfbookmarks.db";
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE = "create table bookmarks"
			+ "( _id integer primary key autoincrement, book_id VARCHAR NOT NULL,"
			+ " page_no VARCHAR NOT NULL );";

	public BookmarksHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS bookmarks");
		onCreate(db);
	}
}
