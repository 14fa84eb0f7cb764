/*
 * Column-name constants and the content authority for the ebook data. Most of the names match
 * columns created by the ebooks and bookshelf CREATE TABLE statements. Extending BaseColumns adds
 * the standard _ID and _COUNT names, and the authority is the host part of every content URI that
 * ImageShelf and Settings build.
 */
package com.zendanor.client.android.bsa.provider;

import android.provider.BaseColumns;

public interface EbookBaseColumns extends BaseColumns {

    public static final String AUTHORITY = "com.zendanor.aspen.android.bsa";

    public static final String _NAME = "name";
    public static final String _DESCRIPTION = "description";
    public static final String _SHORT_TITLE = "short_title";
    public static final String _FORMAT = "format";
    public static final String _RATING = "rating";
    public static final String _CATEGORIES = "categories";
    public static final String _THUMB_IMAGE_URL = "thumb_image_url";
    public static final String _MEDIUM_IMAGE_URL = "medium_image_url";
    public static final String _THUMB_IMAGE_URI = "thumb_image_uri";
    public static final String _MEDIUM_IMAGE_URI = "medium_image_uri";
    public static final String _ANDROID_MARKET_ID = "android_market_id";
	public static final String _DOWNLOAD_STATUS = "download_status";
	public static final String _DOWNLOAD_PERCENTAGE = "download_percentage";
	public static final String _DOWNLOADED_FILE_LOCATION = "downloaded_file_location";
	public static final String _EXTRAS="extras";
	public static final String _AUTHORS="authors";
	
}
