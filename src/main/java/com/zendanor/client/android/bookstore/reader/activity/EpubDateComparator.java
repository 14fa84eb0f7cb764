package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.Comparator;

public class EpubDateComparator implements Comparator<EpubSelectionItem> {

	/**
	 * Ascending creation date; if either date is null the two count as equal.
	 */
	public int compare(EpubSelectionItem one, EpubSelectionItem two) {

		if (one.getSelectionCreationDate() != null
				&& two.getSelectionCreationDate() != null)
			return one.getSelectionCreationDate().compareTo(
					two.getSelectionCreationDate());

		return 0;
	}
}
