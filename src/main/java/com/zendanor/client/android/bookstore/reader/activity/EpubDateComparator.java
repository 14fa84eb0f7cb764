package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.Comparator;

public class EpubDateComparator implements Comparator<EpubSelectionItem> {

	/**
	 * Ascending creation date; items without a date sort after those with one.
	 */
	public int compare(EpubSelectionItem one, EpubSelectionItem two) {

		if (one.getSelectionCreationDate() == null)
			return two.getSelectionCreationDate() == null ? 0 : 1;
		if (two.getSelectionCreationDate() == null)
			return -1;

		return one.getSelectionCreationDate().compareTo(
				two.getSelectionCreationDate());
	}
}
