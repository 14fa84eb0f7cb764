/*
 * Declares the operations on a book's EpubSelectionItem list: setup for an item id and selection
 * type, search and filtering by text, sync by mode returning the items, and removal of a given
 * list returning a boolean.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.List;

public interface EpubSelectionCall {

	public abstract void init(String itemId, int selectionType);

	public abstract void searchEpubSlectionItem(int reqType, String filterText);

	public abstract List<EpubSelectionItem> syncEpubSelecttionItem(int mode);

	public abstract void filterEpubSlectionItems(String filterText);

	public abstract boolean removeEpubSelection(
			List<EpubSelectionItem> actualEpubSelectionItems, int selectionType);

}
