package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the reader's web view.
 */
public class CustomChromeClient extends WebChromeClient {

	public CustomChromeClient(Context context) {
		super();
	}
}
