/*
 * Shared constants for the reader: a default book location, preference keys, toast durations,
 * intent keys and label prefixes.
 */
package com.zendanor.bowker.android.reader.common;

public class ReaderConstants {
	
	/**
	 * Minimum brightness allowed for use
	 */
	public static final float MIN_BRIGHTNESS = 0.2f;
	/**
	 * Joined with BOOK_NAME, this gives the path of a single PDF file.
	 */
	public static final String BOOK_PATH = "/sdcard/";
	public static final String BOOK_NAME = "bowker_test_pdf_book_2.pdf";
	public static final String TITLE = "PDF Reader";
	
	//Common preference elements
	public static final String APP_BRIGHTNESS = "app_brightness";
	
	// Quick Setting preference elements
	public static final String PREFS_BRIGHTNESS = BOOK_NAME + "brightness";
	/**
	 * Both keys are built from BOOK_NAME, so they belong to that one file: PREFS_BRIGHTNESS is
	 * bowker_test_pdf_book_2.pdfbrightness, and this key adds a space and level to it.
	 */
	public static final String PREFS_BRIGHTNESS_LEVEL = PREFS_BRIGHTNESS+ " level";
	public static final int TOAST_SHOWTIME = 500;
	public static final int ERROR_TOAST_SHOWTIME = 1000;
	//A font for the list items.
	public static final String LIST_ITEM_FONT = "fonts/luxisr.ttf";
	
	/**
	 * These keys are full package-qualified strings for a book's name, path and page number.
	 */
	public static final String INTENT_BOOK_NAME = "com.zendanor.bowker.android.reader.bookname";
	 public static final String INTENT_BOOK_PATH = "com.zendanor.bowker.android.reader.bookpath";
	 public static final String PAGENO = "com.zendanor.bowker.android.reader.pageno";
	 
	 public static final String BOOK_ID = "bookid";
	 
	 public static final String CONTENT_PROVIDER = "com.zendanor.aspen.android.bookstore.reader.epub.provider";
	 public static final String COVER_PAGE_PREFIX = "Cover ";
	 public static final String BOOKMARK_PREFIX = "Page ";
	public static final String BOOKMARK_PAGE_NUMBER = "PAGENO";
	
	
}
