/*
 * Holds the intent-extra keys, preference names, reader-mode codes and timing values shared by the
 * reader activities, plus one mutable static brightness value reached through static accessors.
 * ReaderBase reads its launch extras with these keys, and ReadingModeDialog sends mode numbers
 * that must line up with the READER_MODE_* codes.
 */
package com.zendanor.client.android.bookstore.reader.activity;

public class ReaderConstants {

    /**
     * Constants for Bundle */
    public static final String BUNDLE_CHAPTER_INDEX = "chapter_index";
    /**
     * Carries an OPF id; ReaderBase treats its presence as opening at a bookmark and also reads a
     * separate "percentage" extra alongside it.
     */
    public static final String BUNDLE_CHAPTER_ID = "chapter_id";

    public static final String BOOK_PATH = "/sdcard/";

    public static final int ERROR_TOAST_SHOWTIME = 1000; // 1 Seconds

    /**Book Values
     */
    public static final String BOOK_NAME = "bookname";
    public static final String BOOK_ID = "bookid";
    /**
     * ReaderBase copies this extra into its static font size, so one intent changes the size seen
     * by every reader instance.
     */
    public static final String BOOK_FONT_SIZE = "fontsize";
    public static final String BOOK_FONT_STYLE = "fontstyle";
    public static final String BOOK_LASTPAGE = "Lastpage";

    public static final float MIN_BRIGHTNESS = 0.2f;

    public static final String INTENT_BOOK_NAME = "com.zendanor.bowker.android.reader.bookname";
    public static final String INTENT_BOOK_PATH = "com.zendanor.bowker.android.reader.bookpath";

    public static final String TITLE = "PDF Reader";
    public static final String LIST_ITEM_FONT = "fonts/luxisr.ttf";
    public static final String BOOKMARK_PAGE_NUMBER = "PAGENO";
    public static final String BOOKMARK_PREFIX = "Page No ";

    public static final String PAGENO = "com.zendanor.bowker.android.reader.pageno";
    /**
     * Reader modes are 1, 2 and 3; ReadingModeDialog derives them as list position plus one, so
     * its list order must match these values.
     */
    public static final int READER_MODE_VERTICAL = 1;
    public static final int READER_MODE_TWOPAGE = 3;

    public static final String EPUB_BOOK_SETTING = "EpubBookSettings";

    public static final int TOAST_SHOWTIME = 500;
    public static final int READER_MODE_HORIZONTAL = 2;
    public static final String CONTENT_PROVIDER = "com.zendanor.aspen.android.bookstore.reader.epub.provider";
    public static final String PREFS_BRIGHTNESS = "booknamebrightness";
    public static final String PREFS_BRIGHTNESS_LEVEL = "booknamebrightness level";
    /**
     * ReaderBase passes this one value to both setReaderMode and setReaderNavigation.
     */
    public static final String READER_MODE = "Reader_Mode";
    public static final String READER_BRIGHTNESS = "Reader_Brightness";
    public static final String READER_SETTING = "Reader_Setting";
    public static final String APP_BRIGHTNESS = "app_brightness";
    public static final String LAST_PERCENT = "last_percent";
    public static final int NVIGATION_VERTICAL = 4;
    public static final int NVIGATION_HORIZONTAL = 5;

    /**
     * Screen brightness value
     */
    public static float brightness;

    /**
     * Stores the value as given, with no range check; it is 0 until first set and is shared
     * process-wide because the field is static.
     */
    public static void setBrightness(float value) {
        brightness = value;
    }

    public static float getBrightness() {
        return brightness;
    }

}
