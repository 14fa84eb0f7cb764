/*
 * Shows one book's saved highlights in a list and, when one is tapped, hands its location to a
 * statically registered listener and closes. The listener is shared by every instance and is set
 * through setEpubSelectionListener; without it, taps do nothing. Any configuration change closes
 * the screen.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.HighlightAdapter;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.HashMap;
import java.util.List;

public class HighlightActivity extends Activity {

	public TabHeaderFooterView buttons;
	private boolean mShowIcon = false;
	private int mEditButtonClicked = -1;
	public boolean edit = false;
	EPUPReader reader;

	/**
	 * Static, so a listener set once through setEpubSelectionListener is reached by any instance.
	 */
	private static EpubSelectionListener mEpubSelectionListener;

	public HighlightAdapter h_adapter;
	public List<EpubSelectionItem> hselection_list;

	public ListView mList;

	private String bookid;
	private TextView bookmark_head = null;
	private Button btnEdit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_hilitelist);
		mList = (ListView) findViewById(R.id.hlist);
	}

	protected void onResume() {

		// Read again on every resume; the launching intent must carry extras with a "bookid"
		// string.
		bookid = getIntent().getExtras().getString("bookid");
		// A new adapter for that book is built on each resume and replaces the list's previous
		// adapter.
		HighlightAdapter h_adapter = new HighlightAdapter(this, bookid);
		h_adapter.initializeHeaderFooterView();
		mList.setAdapter(h_adapter);
		mList.setClickable(true);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EpubSelectionItem highlight_item = (EpubSelectionItem) parent.getAdapter().getItem(position);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("opfId", highlight_item.getOpfId());
				hashMap.put("classId", highlight_item.getPageTag());
				hashMap.put("selectionText",
						highlight_item.getSelectionRange());
				// The type is fixed at 1 for every item tapped in this list.
				hashMap.put("selectionType",
						Integer.toString(1));

				
				// Navigation and closing happen only when a listener is registered.
				if (mEpubSelectionListener != null) {
					HighlightActivity.this.mEpubSelectionListener.onNavigate(hashMap);
				
					HighlightActivity.this.finishFromChild(HighlightActivity.this);
				}
			}
		});
	    
		super.onResume();
	}

	public static void setEpubSelectionListener(EpubSelectionListener mListener) {
		mEpubSelectionListener = mListener;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug(this.getClass(), "onConfigurationChanged::");
		super.onConfigurationChanged(newConfig);
		// A configuration change ends the activity instead of rebuilding the list.
		finish();
	}

	public void onDelete(Integer classId, int selectionType, String opfId) {

		// Deletion is passed to the shared listener, so one must be registered before this is
		// called.
		mEpubSelectionListener.onDelete(classId, selectionType, opfId);

	}

}
