/*
 * A WebViewClient that runs an inline script once each page finishes loading. The script sets the
 * body's height to the viewport height and its column width to the view's current pixel width, so
 * content lays out as screen-wide horizontal columns. The other overrides only print key codes or
 * defer to the base client.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JavascriptHelper extends WebViewClient {
	private byte[] jsData;
	private Context context;

	public JavascriptHelper(Context context) {
		this.context = context;
		init();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		String js="var d = document.getElementsByTagName('body')[0];" +
						"d.style.height=window.innerHeight+'px';" +
									"d.style.WebkitColumnWidth='"+view.getWidth()+"px';"+
									"document.body.offsetWidth=window.innerWidth;";
		// Wrapping the script in a function keeps d out of the page's global scope.
		view.loadUrl("javascript:(function(){" + js + "})()");
		super.onPageFinished(view, url);
	}

	public void init() {
	}
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		System.out.println("onUnhandledKeyEvent ..........."+ event.getKeyCode());
	};
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		System.out.println("shouldOverrideKeyEvent ..........."+ event.getKeyCode());
		return super.shouldOverrideKeyEvent(view, event);
	}
}
