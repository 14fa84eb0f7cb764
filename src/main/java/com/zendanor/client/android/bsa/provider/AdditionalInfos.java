/*
 * Names the catalogs_extras table, which holds key/value rows per book, and builds its child URI.
 * The provider matches that URI's segment against book_id, not a row id.
 */
package com.zendanor.client.android.bsa.provider;

import android.net.Uri;

public class AdditionalInfos {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zendanor.aspen.android.bsa/catalogs_extras");
	public final static String TABLE_NAME = "catalogs_extras";

	public final static String _KEY = "key";
	public final static String _BOOK_ID = "book_id";
	public final static String _VALUE = "value";

	/**
	 * The argument becomes the single segment after catalogs_extras. For example, "42" makes query
	 * return every extras row whose book_id is '42'.
	 */
	public static Uri getUri(String additionaliInfoId) {
		return Uri.parse("content://com.zendanor.aspen.android.bsa/"
				+ TABLE_NAME + "/" + additionaliInfoId);
	}

}
