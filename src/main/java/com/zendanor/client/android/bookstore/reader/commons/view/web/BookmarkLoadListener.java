package com.zendanor.client.android.bookstore.reader.commons.view.web;

import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

/**
 * Page load events and bookmark changes of the reader's web view, keyed by page label.
 */
public interface BookmarkLoadListener {

	public void onStartPageLoad(String opfId, String bookId);

	public void onLoadPageFinished(String opfId, String bookId,
			float totalContentLength, float singleContentLength);

	public void addNewBookmark(String page, EpubSelectionItem item);

	public void removeBookmark(String page, EpubSelectionItem item);

	public void removeBookmark(EpubSelectionItem item);
}
