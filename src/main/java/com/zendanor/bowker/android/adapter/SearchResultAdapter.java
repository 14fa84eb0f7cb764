/*
 * Shows search hits as "Page N (M)" rows built from two parallel public arrays that the caller
 * fills. getCount uses pageNumber, so results must have at least as many entries. Setting
 * clearSearchResult blanks the text of every row but keeps the row count. resultPage holds a page
 * number that callers read and write.
 */
package com.zendanor.bowker.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;

public class SearchResultAdapter extends BaseAdapter {

	public int resultPage;

	/** The context. */
	private Context context;

	private ViewHolder holder;

	public boolean clearSearchResult = false;
	/**
	 * Stored by the second constructor; none of these values is used elsewhere in this class.
	 */
	int currentPage, totalPage, totalHighlightedPage;

	public String[] pageNumber;

	public String[] results;

	/**
	 * Instantiates a new search result adapter.
	 * 
	 * @param context
	 *            the context
	 */

	public SearchResultAdapter(final Context context) {
		this.context = context;
		// Empty arrays give a count of zero until the caller assigns real ones.
		pageNumber = new String[0];
		results = new String[0];
	}

	public SearchResultAdapter(final Context context, final int currentPage,
			final int totalPage, final int totalHighlightedPage) {
		// This constructor leaves pageNumber and results null, so both must be assigned before the
		// list asks for a count.
		this.context = context;
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		this.totalHighlightedPage = totalHighlightedPage;
		// resultPage starts at the given current page.
		resultPage = currentPage;

		if (Logger.isDebugLevel()) {
			Log.d("SearchResultAdapter", "SearchResultAdapter:constructor");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The row count comes from pageNumber alone.
		return pageNumber.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(final int position) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(final int position) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			holder = new ViewHolder();
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.search_result_item_layout, parent,
					false);
			holder.pageNumber = (TextView) view
					.findViewById(R.id.search_result_page);
			holder.position = position;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (!clearSearchResult) {
			// Example: pageNumber[0] "12" and results[0] "3" give "Page 12 (3)".
			holder.pageNumber.setText("Page " + pageNumber[position] + " ("
					+ results[position] + ")");
		} else {
			// Cleared rows stay in the list with empty text.
			holder.pageNumber.setText("");
		}

		return view;
	}

	/**
	 * Gets the result page.
	 * 
	 * @return the result page
	 */
	public int getResultPage() {
		return resultPage;
	}

	/**
	 * Sets the result page.
	 * 
	 * @param resultPage
	 *            the new result page
	 */
	public void setResultPage(final int resultPage) {
		this.resultPage = resultPage;
	}

	/**
	 * The Class ViewHolder.
	 */
	private static class ViewHolder {

		/** The position. */
		int position;

		/** The result text. */
		TextView pageNumber;
	}

}
