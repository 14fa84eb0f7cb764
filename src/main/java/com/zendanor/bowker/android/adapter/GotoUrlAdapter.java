/*
 * Lists the URL of each PageLink. A null or empty list still shows one row holding a fixed "no
 * url" message. Rows are inflated only when no recycled view is passed in, and their holder is
 * kept in the view's tag. getItem and getItemId return nothing useful, so callers work from list
 * and the click position.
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

import java.util.List;

import org.ebookdroid.core.codec.PageLink;

public class GotoUrlAdapter extends BaseAdapter {

	/** The Constant TAG. */
	private static final String TAG = "GotoUrlAdapter";

	/** The context. */
	private Context context;

	/**
	 * Public and left null when the constructor receives null. getCount and getView both handle
	 * that case.
	 */
	public List<PageLink> list;

	private ViewHolder holder;

	/**
	 * Instantiates a new goto url adapter.
	 * 
	 * @param context
	 *            the context
	 * @param linkList
	 *            the page links
	 */

	public GotoUrlAdapter(final Context context, final List<PageLink> linkList) {
		this.context = context;
		if (linkList != null) {
			list = linkList;
		}

		if (Logger.isDebugLevel()) {
			Log.d(TAG, "GotoUrlAdapter:constructor");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		if (list != null) {
			Log.d(TAG, "GOTOURL:getcount" + list.size());
		}
		// Null or empty gives a count of 1 for the placeholder row. Example: three links give 3
		// and an empty list gives 1.
		return list == null || list.size() == 0 ? 1 : list.size();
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
		// Every row reports the same ID.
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
		// Position indexes the list only when it has entries. Otherwise the single row 0 shows the
		// placeholder text.
		if (list != null && list.size() != 0) {
			holder.pageNumber.setText(list.get(position).url);
		} else {
			holder.pageNumber.setText("There is no url on this page");
		}

		return view;
	}

	/**
	 * The Class ViewHolder.
	 */
	private static class ViewHolder {

		/** The position. */
		int position;

		/** The url text. */
		TextView pageNumber;
	}

}
