/*
 * Names the accounts table and its columns, and builds content URIs under the authority from
 * BooksInterface: one for the whole table and two that pick rows by account id or by account name.
 */
package com.zendanor.client.android.bsa.dao.model;

import android.net.Uri;

public class Accounts {
	
	
	public static final String TABLE_NAME = "accounts";

	public static final String ACCOUNT_ID = "accountId";
	public static final String ACCOUNT_NAME = "accountName";
	public static final String USER_NAME = "userName";
	public static final String USER_ID = "userId";
	public static final String IS_LOGGED_IN = "isLoggedIn";
	public static final String PORTAL_URL = "portalUrl";
	public static final String LAST_UPDATED = "lastUpdated";
	public static final String ENCRYPTION_KEY = "encKey";
	public static final String PASSCODE = "passCode";
	public static final String DESCRIPTION = "description";
	public static final String LOGO_URL = "logoUrl";
	public static final String ENABLE_ACCOUNT = "enable";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + BooksInterface.AUTHORITY +  "/" + TABLE_NAME);
	
	/**
	 * The argument is appended unchanged as the last path segment, so getAccountsIdUri("12") ends
	 * in /accounts/accountId/12. A value holding '/' adds further segments.
	 */
	public static Uri getAccountsIdUri(String accountId)
	{
	    return Uri.parse("content://" + BooksInterface.AUTHORITY + "/" + TABLE_NAME + "/accountId/" +accountId);
	
	}
	public static Uri getAccountsNameUri(String accountName)
	{
	    return Uri.parse("content://" + BooksInterface.AUTHORITY + "/" + TABLE_NAME + "/accountName/" +accountName);
	
	}
	
}
