/*
 * Names the bookshelf table and its per-user reading columns, and builds child content URIs for
 * it. The provider adds these columns to a copy of its ebook projection to form the bookshelf
 * projection.
 */
package com.zendanor.client.android.bsa.provider;

import android.net.Uri;

public class Bookshelfs implements EbookBaseColumns {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zendanor.aspen.android.bsa/bookshelf");
	public final static String TABLE_NAME = "bookshelf";

	public final static String _USER_ID = "user_id";
	public final static String _DOWNLOAD_DATE = "download_date";
	public final static String _SUBSCRIPTION_START_DATE = "subscription_start_date";
	public final static String _SUBSCRIPTION_END_DATE = "subscription_end_date";
	public final static String _READ_COUNT = "read_count";
	public final static String _READ_STATUS = "read_status";
	public final static String _LAST_READ_PAGE = "last_read_page";
	public final static String _LAST_READ_DATE = "last_read_date";
	public final static String _USER_RATING = "user_rating";

	public static final String VERSION = "version";

	/**
	 * Builds the same URI form as getUri. The provider reads the segment as a LIMIT only when it
	 * contains "limit", e.g. "limit0,20"; otherwise it is an _id.
	 */
	public static Uri getLimitUri(String LimitbookshelfUri) {
		Uri limitUri = Uri.parse("content://com.zendanor.aspen.android.bsa"
				+ "/" + TABLE_NAME + "/" + LimitbookshelfUri);
		return limitUri;
	}

	public static Uri getUri(String docId) {

		Uri uri = Uri.parse("content://com.zendanor.aspen.android.bsa"
				+ "/" + TABLE_NAME + "/" + docId);
		return uri;
	}

}
