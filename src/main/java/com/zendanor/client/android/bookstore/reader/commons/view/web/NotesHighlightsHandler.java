/*
 * A Handler that caches the current book's saved selections per chapter. The constructor takes the
 * EPUBManager singleton, the bookstore service client and the manager's shelf item.
 * setEpubHighlightList then fetches all of the book's selections and keeps those belonging to the
 * manager's current chapter. handleMessage passes every message to the base Handler.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotesHighlightsHandler extends Handler {

	public final static int CREATE_HIGHLIGHT = 0;
	public final static int UPDATE_HIGHLIGHT = 1;
	public final static int LOAD_RANGY = 2;
	String chapterId = null;
	private EPUBManager mEpubManager;
	private Context mContext;
	private CustomWebView mCustomWebView;
	private ServiceClient mEpubDBController;
	private CatalogItem mBookItem;
	/**
	 * Maps a chapter id to that chapter's selections; calling setEpubHighlightList again for the
	 * same chapter replaces its list.
	 */
	private HashMap<String, List<EpubSelectionItem>> mHashMap = new HashMap<String, List<EpubSelectionItem>>();
	
	NotesHighlightsHandler(CustomWebView mWebView, Context context) {
		this.mContext = context;
		this.mCustomWebView = mWebView;
		mEpubManager = EPUBManager.getInstance();
		mEpubDBController = BookstoreClient.getInstance(context);
		// Captured once, so selections are always fetched for the book that was shown when this
		// handler was built.
		mBookItem = mEpubManager.getShelfItem();
		
	}
	
	public void setEpubHighlightList(String opfId) {
		// The entry is keyed by the manager's current chapter id.
		if (mHashMap != null) { 
			mHashMap.put(mEpubManager.getOpfId(), calculateAllHighlightsForChapter(mEpubManager.getOpfId()));
		}
	}
	
	private List<EpubSelectionItem> calculateAllHighlightsForChapter(String chapterId){
		List<EpubSelectionItem> list = mEpubDBController.getAllEpubSelectionsForBook(mBookItem.getId());
		List<EpubSelectionItem> chapterfilter = new ArrayList<EpubSelectionItem>();
		// Keeps only exact opf id matches: a book with five selections, two of them in the
		// chapter, yields those two, and a chapter with none yields an empty list.
		for (int i = 0; i < list.size(); i++) {
			EpubSelectionItem epubSelectionItem = list.get(i);
			if (epubSelectionItem.getOpfId().equals(chapterId)) {
				chapterfilter.add(epubSelectionItem);
			}
		}
		return chapterfilter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
