/*
 * Names the ebooks table and builds one-segment content URIs for it. The provider reads that
 * segment as a row _id or, when it contains "limit", as a LIMIT clause.
 */
package com.zendanor.client.android.bsa.provider;

import android.net.Uri;

public class Catalogs implements EbookBaseColumns {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zendanor.aspen.android.bsa/ebooks");
	public final static String TABLE_NAME = "ebooks";

	public static Uri getUri(String docId) {

		Uri uri = Uri.parse("content://com.zendanor.aspen.android.bsa"
				+ "/" + TABLE_NAME + "/" + docId);
		return uri;
	}

	public static Uri getLimitUri(String catalogUri) {
		Uri limitUri = Uri.parse("content://com.zendanor.aspen.android.bsa"
				+ "/" + TABLE_NAME + "/" + catalogUri);
		return limitUri;
	}

}
