/*
 * Names the categories table and its columns; _ID comes from BaseColumns. A one-segment child of
 * CONTENT_URI is queried by that _id.
 */
package com.zendanor.client.android.bsa.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Categories implements BaseColumns {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zendanor.aspen.android.bsa/categories");
	public final static String TABLE_NAME = "categories";

	public final static String _NAME = "catogery_name";
	public final static String _LEVEL = "catogery_level";
	/**
	 * This column is absent from the provider's default projection, so it is returned only when a
	 * caller names it.
	 */
	public final static String _PARENTID = "parent_id";

}
