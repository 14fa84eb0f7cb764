/*
 * Lists the notes of one book and sends a tapped note's location to a static selection listener,
 * which NotebookTabActivity sets for all its tabs. The adapter is rebuilt from the "bookid" extra
 * on every onResume, so coming back to the activity reloads the list. onDelete sends deletions to
 * the same listener.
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
import com.zendanor.client.android.bookstore.reader.adapter.NotesAdapter;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.HashMap;

/**
 * 
 * Class Description: This class is responsible for displaying the list of notes and to enable the
 * 					  user to delete these notes
 */
public class NoteActivity extends Activity{
	private TextView bookmark_head;
	private static EpubSelectionListener mEpubSelectionListener;
	private NotesAdapter N_adapter;
	public ListView mList;
	
	private Button btnEdit;
	private boolean mShowIcon = false;
	private int mEditButtonClicked = -1;
	
	private String bookid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_notelist);
		
		mList = (ListView)findViewById(R.id.notes_list);
	}
	
	@Override
	protected void onResume() {
		// The launching intent must carry extras with "bookid"; getExtras() is used without a
		// check.
		bookid = getIntent().getExtras().getString("bookid");
		NotesAdapter n_adapter = new NotesAdapter(NoteActivity.this, bookid);
		mList.setAdapter(n_adapter);
		mList.setClickable(true);
		n_adapter.initializeHeaderFooterView();

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {
				
				
				
				EpubSelectionItem note_item = (EpubSelectionItem) av.getAdapter().getItem(position);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("opfId", note_item.getOpfId());
				hashMap.put("classId", note_item.getPageTag());
				hashMap.put("selectionText", note_item.getSelectionRange());
				// Selection type 2 marks a note, where highlights send 1.
				hashMap.put("selectionType", Integer.toString(2));
				// Unlike the highlights list, the activity closes only when a listener received
				// the navigation.
				if (mEpubSelectionListener != null) {
					mEpubSelectionListener.onNavigate(hashMap);
					finishFromChild(NoteActivity.this);
				}
			}
			
		});
		
		// super.onResume runs after the list and click handler are in place.
		super.onResume();
	}
	
	public static void setEpubSelectionListener(EpubSelectionListener mListener) {
		mEpubSelectionListener = mListener;
	}
	
	


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug(getClass(), "onConfigurationChanged::");
		super.onConfigurationChanged(newConfig);
		// A configuration change such as rotation closes the list instead of rebuilding it.
		this.finish();
	}

	public void onDelete(Integer classId, int selectionType, String opfId) {
		
		// Requires setEpubSelectionListener to have been called, since the listener is used
		// without a null check.
		mEpubSelectionListener.onDelete(classId, selectionType, opfId);
		
	}
	
	

}
