/*
 * Shows one book's highlights in a list and, when one is tapped, sends its location to a shared
 * selection listener and closes the hosting activity. The list adapter, header/footer view and
 * listener sit in static fields, so the static helpers act on whatever the most recent
 * onCreateView built. searchHighlights and refreshHighlightList therefore expect a view to have
 * been created first.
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
import com.zendanor.client.android.bookstore.reader.adapter.HighlightAdapter;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.HashMap;

/**
 *
 * Description:-This class is responsible for loading the HighlightList.
 *
 */
public class HighlightsFragment extends Fragment {
	/**
	 * Static, so one listener set through setEpubSelectionListener serves every instance and
	 * survives view recreation.
	 */
	private static EpubSelectionListener mEpubSelectionListener;
	private static HighlightAdapter highlightAdapter;
	private static TabHeaderFooterView mHeaderFooterView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_hilitelist, container,false);
		mHeaderFooterView = new TabHeaderFooterView(v);
		ListView list = (ListView) v.findViewById(R.id.hlist);
		// The fragment must be created with arguments that carry a "bookid" string, because
		// getArguments() is used without a check.
		String bookId = getArguments().getString("bookid");
		highlightAdapter = new HighlightAdapter(getActivity(), bookId);
		highlightAdapter.initializeHeaderFooterView();
		list.setAdapter(highlightAdapter);
		list.setClickable(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				EpubSelectionItem item = (EpubSelectionItem) av.getAdapter().getItem(position);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("opfId", item.getOpfId());
				hashMap.put("classId", item.getPageTag());
				hashMap.put("selectionText", item.getSelectionRange());
				// Selection type 1 marks a highlight; NoteActivity sends 2 for notes through the
				// same onNavigate map.
				hashMap.put("selectionType", Integer.toString(1));
				System.out.println("Highlights fragment : mEpubSelectionListener : " + mEpubSelectionListener);
				if (mEpubSelectionListener != null)
					mEpubSelectionListener.onNavigate(hashMap);
				// The activity finishes even when no listener is set, so the tap then only closes
				// the screen.
				getActivity().finish();
			}

		});
	return v;
	}
	public static void setEpubSelectionListener(EpubSelectionListener mListener) {
		mEpubSelectionListener = mListener;
	}
	
	public static TabHeaderFooterView getHeaderFooterView(){
		return mHeaderFooterView;
		
	}

	public static void searchHighlights(String text){
		// Does nothing for null text or before any view has been created.
		if(text != null && highlightAdapter !=null){
			highlightAdapter.searchHighlights(text);
		}
	}

	public static void refreshHighlightList() {
		highlightAdapter.refreshHighlightList(); 
		
	}

}
