/*
 * Names the settings table and its columns, and builds content URIs for it under the shared
 * authority.
 */
package com.zendanor.client.android.bsa.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Settings implements BaseColumns {

    public static final String TABLE_NAME = "settings";
    public static final String _VALUE = "value";
    public static final String _KEY = "key";
    public static final String _USER_ID = "user_id";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + EbookBaseColumns.AUTHORITY + "/" + TABLE_NAME);

    public static Uri getUri(String uriStr) {
        return Uri.parse("content://" + EbookBaseColumns.AUTHORITY + "/"
                + TABLE_NAME + "/" + uriStr);
    }

}
