/*
 * Holds the shared names that reader code uses to talk to itself and to Android: intent action
 * strings, intent-extra and bundle keys, settings and preference keys, fixed UI label texts, and
 * integer codes for sort orders, colours, account ids and request ids. Every field of an interface
 * is implicitly public, static and final, even where only static final is written. Classes can
 * therefore implement the interface to use the names unqualified, or refer to them as
 * Constants.NAME. These are compile-time constants, so their values are copied into the classes
 * that use them, and those classes must be recompiled when a value changes.
 */
package com.zendanor.client.android.bookstore.reader;

public interface Constants {

	/**
	 * Intent actions match only on the exact string, so editing a value changes which sender and
	 * receiver pair up. The constant name can be changed freely because only the string travels in
	 * the intent.
	 */
	static final String INTENT_OPEN_EPUB = "com.zendanor.client.android.epub.reader"; 
	
	static final String INTENT_OPEN_BOOK_SHELF = "com.zendanor.client.android.bookstore.reader.shelf";
	
	static final String INTENT_OPEN_BOOK_CATALOG = "com.zendanor.client.android.bookstore.reader.catalog";
	
	static final String INTENT_DELETE_BOOK = "com.zendanor.client.android.bookstore.deletebook";
	
	static final String LAUNCH = "notipef";
	
	static final String CONNECTION_CHANG = "connection.change";
	
	static final String FILE_PATH = "file.path";
	
	static final String LAUNCH_IPEF = "ipef";
	
	static final String TEMP_IPEF = "temp.ipef";
	
	/**
	 * Keys under which a shelf item and a book id are put into and read from intent extras or
	 * bundles. Both sides must use the same constant.
	 */
	static final String KEY_MYBOOKSHELF_ITEM = "app.mybookshelfitem";

	static final String KEY_BOOK_ID = "app.bookid";
	
	static final String INTENT_OPEN_BOOK = "com.zendanor.ioffline.reader";
	
	static final String INTENT_DOWNLOAD_BOOK = "com.zendanor.ioffline.downloadbook";
	
	static final String INTENT_DOWNLOAD_IMAGE = "com.zendanor.ioffline.downloadimage";
	
	static final String INTENT_URL_NOT_FOUND = "com.zendanor.ioffline.refresh.urlnotfound";

	static final String INTENT_REFRESH_VIEW = "com.zendanor.ioffline.REFRESH_UI";
	
	static final String HIGHLIGHT_NAVIGATION = "HIGHLIGHT";
	
	static final String NOTES_NAVIGATION = "NOTES";
	
	static final String BOOKMARK_NAVIGATION = "BOOKMARK";
	
	static final String READER_BOOK_PATH = "reader.book.path";
	
	/**
	 * Settings keys name stored values. Editing a string value leaves anything already saved under
	 * the old key unreachable, so keep the strings as they are even where the spelling differs
	 * from the constant name.
	 */
	static final String SETTINGS_KEY_CATEGORIES_SYNC_ANCHOR ="app.ategories.syncanchor";
	
	static final String SETTINGS_KEY_CATLOGS_SYNC_ANCHOR ="app.catlogs.syncanchor";
	
	static final String SETTINGS_KEY_BOOKSHEL_SYNC_ANCHOR ="app.bookshelf.syncanchor";
	
	static final String SETTINGS_KEY_DEVICE_LOCALID ="app.device.localid";
	
	/**
	 * By string value, SETTINGS_KEY_PAGE_LIMIT is the catalog page-limit key and
	 * SETTINGS_KEY_CATELOGS_PAGELIMIT is the bookshelf page-limit key.
	 */
	static final String SETTINGS_KEY_PAGE_LIMIT ="app.device.catlogs.pagelimit";
	static final String SETTINGS_KEY_CATELOGS_PAGELIMIT ="app.device.bookshelf.pagelimit";

	
	static final String SETTINGS_KEY_APP_VERSION = "app.version";

	static final String SETTINGS_KEY_SERVER_API_VERSION = "server.api.version";

	static final String SETTINGS_KEY_LOCALE = "application.locale";

	static final String SETTINGS_KEY_PRIVATE_KEY = "application.privatekey";
	
	static final String SETTINGS_KEY_SERVER_PAGE_CODE = "server.page.code";
	
	static final String SETTINGS_KEY_LOG_LEVEL = "app.log.level";
	
	static final String SETTINGS_KEY_SERVER_URL = "server.url";
	static final String SETTINGS_KEY_APPLICATION_VERSION = "application.version";
	/**
	 * RESTORE_UI_PREFERENCES is a preferences file name. The keys after it name entries for the
	 * stored store version code and name, the launch count, the first-launch date and the
	 * do-not-show-again flag.
	 */
	static final String RESTORE_UI_PREFERENCES = "app_preferences";
	static final String VERSION_PREFERENCE = "googleplay_version";
	static final String VERSION_CODE = "googleplay_versioncode";
	static final String VERSION_NAME = "googleplay_versionname";
	static final String LAUNCH_COUNT = "launch_count";
	static final String DATE_LAUNCHED_APP_RATING = "date_firstlaunch";
	static final String DONT_SHOW_AGAIN = "dontshowagain";
	static final String MIGRATED_PDF_LIST = "migrated_pdf";
	static final String U_COVER_ART = "userguide_cover_art.png";
	static final String U_GUIDE = "user@12345";
	static final String U_GUIDE_NAME = "U_GUIDE.pdf";
	/**
	 * Cover identifiers are kept as the strings 1 to 5, not as ints, so compare them with equals.
	 */
	static final String COVER_1="1";
	static final String COVER_2="2";
	static final String COVER_3="3";
	static final String COVER_4="4";
	static final String COVER_5="5";
	static final String SDCARD="-38";
	static final String DROPBOX="DropBox";	
	static final String DROPBOX_SYNC="Dropbox Sync";
	static final String APP_ID="appId";
	static final String ACCOUNT_ID="ACCOUNTID";
	/**
	 * Integer account ids used to tell book sources apart. They are separate from the string
	 * SDCARD value above.
	 */
	static final int DROPBOXBOOKACCNTID=-37;
	static final int CPBOOKACCNTID=0;
	static final String SET_COLOR="setcolor";
	static final String U_GUIDE_TITLE="User Manual Ipublish Central";
	static final String BUNDLE_CHAPTER_ID="chapter_id";
	static final String BUNDLE_CHAPTER_PERCENT="percentage";
	static final String BUNDLE_CHAPTER_INDEX="chapter_index";
	static final String DOWNLOAD_IMAGE_TYPE = "catalog.image.type";
	static final String DOWNLOAD_IMAGE_URL = "catalog.image.url";
	static final String DOWNLOAD_ITEM_BOOK = "book.id";
	static final String DOWNLOAD_BOOK_ID = "download.book.id";
	/**
	 * Fixed English button and dialog texts used directly as strings, not taken from Android
	 * resources.
	 */
	static final String CANCEL="Cancel";
	static final String DELETE="Delete";
	static final String REMOVE="Remove";
	static final String DONE="Done";
	static final String ADD="Add";
	static final String SERVER_ERROR="Server Error";
	static final String SHELF_DELETE_TITLE="Shelf Delete";
	static final String SHELF_DELETE_MASSAGE="Do you want to delete shelf?";
	static final String UPDATE_ALL_BOOK_SHELF = "all_book_update";
	/**
	 * Sort codes are unique within this group and cover 0 to 14. Author order is reversed in
	 * numbering: descending is 9 and ascending is 10. Stored sort choices depend on these exact
	 * numbers.
	 */
	public static final int SORTBY_ALL = 0;
	public static final int SORTBY_YETTODOWNLOAD = 1;
	public static final int SORTBY_DOWNLOADED = 2;
	public static final int SORTBY_LIKE = 3;
	public static final int SORTBY_CATEGORY = 4;
	public static final int SORTBY_TITLE_ASC = 5;
	public static final int SORTBY_TITLE_DESC = 6;
	public static final int SORTBY_NAME_ASC = 7;
	public static final int SORTBY_NAME_DESC = 8;
	public static final int SORTBY_AUTHOR_ASC = 10;
	public static final int SORTBY_AUTHOR_DESC = 9;
	public static final int SORTBY_TIME_OF_DOWNLOAD = 11;
	public static final int SORTBY_EXPIRY = 12;
	public static final int SORTBY_MOSTREAD = 13;
	public static final int SORTBY_LASTREAD =14;
	/**
	 * SPLASH and ADD_SHELF are distinct integer codes. NOW_READ shares the value 2 with
	 * SORTBY_DOWNLOADED and SELECTED_COLOR2, so it is only unambiguous within its own group.
	 */
	public static final int SPLASH=3333;
	public static final int NOW_READ=2;
	static final String RETAILUSER="RETAILUSER";
	static final String INSTITUTIONAL="0";
	static final String ALL_BOOKS_STRING="ALL BOOKS";
	static final int ALL_BOOKS=0;
	/**
	 * SELECTED_COLOR is the key and SELECTED_COLOR1 to SELECTED_COLOR5 are the values that can be
	 * stored under it.
	 */
	static final String SELECTED_COLOR="color";
	static final int SELECTED_COLOR1=1;
	static final int SELECTED_COLOR2=2;
	static final int SELECTED_COLOR3=3;
	static final int SELECTED_COLOR4=4;
	static final int SELECTED_COLOR5=5;
	/**
	 * SELECTED_SORT and SELECTED_SHELF hold the same string, so a value written under one is read
	 * back under the other.
	 */
	static final String SELECTED_SORT="sort_type";
	static final String SELECTED_SHELF="sort_type";
	static final int SWITCHCONSTANT=0;
	/**
	 * Keys naming a book's key string and IV string. EPUBManager holds values of the same kind in
	 * keyString and ivString.
	 */
	static final String BOOK_KEY_STRING="key_string";
	static final String BOOK_IV_STRING="iv_string";
	static final int ADD_SHELF=2222;
	static final String SET_LISTCOLOR="listcolor";
	static final String ADD_SHELF_STRING="+ ADD SHELF";
	static final String BOOK_SIZE = "book_size";
	static final String NOW_READING = "NOW READING";
	static final String SORT_TYPE_INTENT="sort_order";
}
