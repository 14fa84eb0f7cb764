/*
 * Collects the string and int constants the bookstore app shares: preference keys, analytics event
 * and parameter names, broadcast intent actions, intent and bundle extra keys, settings keys, sort
 * codes and message texts. Senders and receivers match only on the exact string value. The stored
 * keys also name data already saved, so changing any value loses lookups of earlier data.
 */
package com.zendanor.client.android.bookstore;

/**
 * As an interface, every field is implicitly public static final, so implementing classes can use
 * the names unqualified.
 */
public interface Constants {

    /**
     * Kept as a String so it fits the String parentId parameters of ServiceClient's catalog, shelf
     * and category queries.
     */
    public static final String DEFAULT_PARENT_ID="0";

    // shared prefs constants
    public static final String PREFS_ACCOUNT_NAME  = "account";
    public static final String PREFS_USER_NAME     = "UserName";

    // Flurry Analytics
    public static final String FLURRY_USER_ID        = "USER_ID";
    public static final String FLURRY_LOGIN          = "LOGIN";
    public static final String FLURRY_NEW_USER_ID    = "NEW_USER_ID";
    public static final String FLURRY_NEW_ACCOUNT    = "NEW_ACCOUNT_CLICKED";
    public static final String FLURRY_BOOK_DOWNLOAD  = "BOOK_DOWNLOAD";
    public static final String FLURRY_BOOK_ID        = "BOOK_ID";
    public static final String FLURY_API_KEY         = "YOUR_FLURRY_API_KEY";

    // intent constants
    public static final String INTENT_REFRESH_VIEW      = "com.zendanor.aspen.android.bookstore.refresh.ui";
    /**
     * Action strings share one package-style prefix, but refresh.ui and refresh.bookshelf, for
     * example, are still separate actions to an intent filter.
     */
    public static final String INTENT_DOWNLOAD_BOOK     = "com.zendanor.aspen.android.bookstore.downloadbook";
    public static final String INTENT_DELETE_BOOK       = "com.zendanor.aspen.android.bookstore.deletebook";
    public static final String INTENT_DOWNLOAD_IMAGE    = "com.zendanor.aspen.android.bookstore.downloadimage";
    public static final String INTENT_OPEN_BOOK         = "com.zendanor.aspen.android.bookstore.reader";
    public static final String INTENT_URL_NOT_FOUND     = "com.zendanor.aspen.android.bookstore.refresh.urlnotfound";
    public static final String INTENT_DOWNLOAD_IMAGESHELF         = "com.zendanor.aspen.android.bookstore.downloadimageshelf";
    public static final String INTENT_OPEN_BOOK_CATALOG           = "com.zendanor.aspen.android.bookstore.reader.catalog";
    public static final String INTENT_OPEN_BOOK_SHELF             = "com.zendanor.aspen.android.bookstore.reader.shelf";
    public static final String INTENT_LOAD_BOOKSHELF_VIEW         = "com.zendanor.aspen.android.bookstore.refresh.bookshelf";
    public static final String INTENT_OPEN_EPUB                   = "com.zendanor.aspen.android.epub.reader";
    public static final String CONNECTION_CHANG         = "com.zendanor.aspen.android.bookstore.activity.connection.change";

    // epub reader intents
    public static final String BOOK_KEY_STRING          = "key_string";
    /**
     * Extra keys for passing the key and iv strings and a chapter position given as id, index and
     * percentage.
     */
    public static final String BOOK_IV_STRING           = "iv_string";
    public static final String BUNDLE_CHAPTER_ID        = "chapter_id";
    public static final String BUNDLE_CHAPTER_INDEX     = "chapter_index";
    public static final String BUNDLE_CHAPTER_PERCENT   = "percentage";


    /**
     * The three syncanchor keys keep a separate anchor each for catalogs, bookshelf and
     * categories.
     */
    public static final String SETTINGS_KEY_SERVER_URL                   = "server.url";
    public static final String SETTINGS_KEY_SERVER_API_VERSION           = "server.api.version";
    public static final String SETTINGS_KEY_LOG_LEVEL                    = "app.log.level";
    public static final String SETTINGS_KEY_APP_VERSION                  = "app.version";
    public static final String SETTINGS_KEY_LOCALE                       = "application.locale";
    public static final String SETTINGS_KEY_DEVICE_LOCALID               = "app.device.localid";
    public static final String SETTINGS_KEY_CATLOGS_SYNC_ANCHOR          = "app.catlogs.syncanchor";
    public static final String SETTINGS_KEY_BOOKSHELF_SYNC_ANCHOR        = "app.bookshelf.syncanchor";
    public static final String SETTINGS_KEY_CATEGORIES_SYNC_ANCHOR       = "app.ategories.syncanchor";
    public static final String SETTINGS_KEY_PAGE_LIMIT                   = "app.device.catlogs.pagelimit";
    public static final String SETTINGS_KEY_PRIVATE_KEY                  = "privatekey";
    public static final String SETTINGS_KEY_LOGIN_URL                    = "login.url";
    /**
     * Its value is the bookshelf page-limit key; the catalogs page-limit key is in
     * SETTINGS_KEY_PAGE_LIMIT.
     */
    public static final String SETTINGS_KEY_CATELOGS_PAGELIMIT           = "app.device.bookshelf.pagelimit";


    // Sort BY Constants

    public static final int SORTBY_ALL           = 0;
    /**
     * These ints fit the int sortBy of ServiceClient's queries and must stay distinct, since one
     * value can mean only one mode.
     */
    public static final int SORTBY_YETTODOWNLOAD = 1;
    public static final int SORTBY_DOWNLOADED    = 2;
    public static final int SORTBY_LIKE          = 3;
    public static final int SORTBY_CATEGORY      = 4;
    public static final int SORTBY_TITLE_ASC     = 5;
    public static final int SORTBY_TITLE_DESC    = 6;
    public static final int SORTBY_NAME_ASC      = 7;
    public static final int SORTBY_NAME_DESC     = 8;
    /**
     * The author pair runs the other way from title and name: descending is 9 and ascending 10,
     * whereas title is 5 then 6 and name 7 then 8.
     */
    public static final int SORTBY_AUTHOR_ASC    = 10;
    public static final int SORTBY_AUTHOR_DESC   = 9;

    public static final String SORT_TYPE_INTENT        = "sort_order";

    // Intent Download Book Data
    public static final String DOWNLOAD_BOOK_ID           = "download.book.id";
    /**
     * The book id has two keys here, download.book.id and book.id, which are separate entries in a
     * bundle.
     */
    public static final String DOWNLOAD_ITEM_BOOK         = "book.id";
    public static final String DOWNLOAD_IMAGE_URL         = "catalog.image.url";
    public static final String DOWNLOAD_IMAGE_TYPE        = "catalog.image.type";
    public static final String FILE_PATH                  = "file.path";
    public static final String BOOK_SIZE                  = "book_size";

    public final static String VERSION_PREFERENCE   = "googleplay_version";
    public final static String VERSION_NAME         = "googleplay_versionname";
    public final static String VERSION_CODE         = "googleplay_versioncode";

    public static final String KEY_BOOK_ID                 = "app.bookid";
    public static final String KEY_MYBOOKSHELF_ITEM       = "app.mybookshelfitem";

    /**
     * Fixed message texts; any comparison with them is by exact wording and case.
     */
    public final static String SERVER_ERROR        = "Server Error";
    public final static String MAX_DEVICE_LIMIT    = "Max device limit";
    public final static String INVALID_USER        = "Invalid user credentials";

    public static final String READER_BOOK_PATH    = "reader.book.path";

}
