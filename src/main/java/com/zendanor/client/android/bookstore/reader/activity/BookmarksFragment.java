/*
 * A fragment form of the bookmark tab. It inflates the shared layout, lists the bookmarks for the
 * "bookid" argument and, on a tap, sends opfId, percentage and type "3" to a static listener, then
 * finishes the host activity. It also publishes its header/footer view through a static getter
 * that other code can reach.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.BookmarksAdapter;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.HashMap;

public class BookmarksFragment extends Fragment {

	private static EpubSelectionListener mEpubSelectionListener;
	/**
	 * Static and replaced on each onCreateView, so getHeaderFooterView returns the most recently
	 * created view while that view exists.
	 */
	private static TabHeaderFooterView mHeaderFooterView;
	private TabHeaderFooterView mOwnHeaderFooterView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_book_marklist,
				container, false);
		mHeaderFooterView = new TabHeaderFooterView(rootView);
		mOwnHeaderFooterView = mHeaderFooterView;

		ListView list = (ListView) rootView
				.findViewById(R.id.btitle);
		// The fragment must be created with arguments holding "bookid".
		String bookId = this.getArguments().getString("bookid");
		BookmarksAdapter bookadapter = new BookmarksAdapter(
				this.getActivity(), bookId);
		list.setAdapter(bookadapter);
		bookadapter.initializeHeaderFooterView();
		list.setClickable(true);
		bookadapter.initializeHeaderFooterView();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EpubSelectionItem bookmark_item = (EpubSelectionItem) parent
						.getAdapter().getItem(position);
				HashMap<String,String> hashMap= new HashMap<String, String>();
				hashMap.put("opfId", bookmark_item.getOpfId());
				hashMap.put("selectionPercentage",bookmark_item.getSelectionRange());
				hashMap.put("selectionType",Integer.toString(3));
				if (mEpubSelectionListener != null) {
					mEpubSelectionListener
							.onNavigate(hashMap);
				}
				// The host activity is finished even when no listener is set.
				getActivity().finish();

			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static view is cleared only if it is still this fragment's own, so destroying an
		// older fragment cannot wipe a newer one's view.
		if (mHeaderFooterView == mOwnHeaderFooterView) {
			mHeaderFooterView = null;
		}
		mOwnHeaderFooterView = null;
	}
	
	
	public static void setEpubSelectionListener(
			EpubSelectionListener mListener) {
		mEpubSelectionListener = mListener;
	}
	
	
	/**
	 * Returns null when no fragment view currently exists.
	 */
	public static TabHeaderFooterView getHeaderFooterView() {
		return mHeaderFooterView;
	}

}
