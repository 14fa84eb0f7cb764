/*
 * Names the books table and builds its content URIs; AUTHORITY is in scope because the class
 * implements BooksInterface.
 */
package com.zendanor.client.android.bsa.dao.model;

import android.net.Uri;

public class Books implements BooksInterface{
	
	public static final String TABLE_NAME = "books";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY +  "/" + TABLE_NAME);
	
	public static Uri getLimitUri(String limit)
	{
	    return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/lim/" +limit);
	}

	public static Uri getIdUri(String bookId)
	{
	    return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/bookId/" +bookId);
	}
	
	public static Uri getBookTitleUri(String bookTitle)
	{
	    return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/bookTitle/" +bookTitle);
	}
	
	/**
	 * Int arguments become text by string concatenation, so format 7 gives a path ending
	 * /books/bookFormat/7.
	 */
	public static Uri getBookFormatUri(int bookFormat)
	{
	    return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/bookFormat/" +bookFormat);
	}

	public static Uri getBookDownLoadStatusUri(int bookDownloadStatus)
	{
	    return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/downloadStatus/" +bookDownloadStatus);
	}
	
	public static Uri getBookAuthorUri(String bookAuthor)
	{
	    return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/author/"+bookAuthor);
	}
	
}
