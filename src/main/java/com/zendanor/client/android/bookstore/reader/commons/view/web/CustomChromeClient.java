package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.zendanor.android.commons.log.Logger;

/**
 * Chrome client of the reader's web view: the page script's console goes to the app log.
 */
public class CustomChromeClient extends WebChromeClient {

	public CustomChromeClient(Context context) {
		super();
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		Logger.debug(getClass(), consoleMessage.sourceId() + ":"
				+ consoleMessage.lineNumber() + " " + consoleMessage.message());
		return true;
	}
}
