/*
 * Shows the notes of one book in a list and, when a note is tapped, passes its location to a
 * registered listener and closes the host activity. The adapter, listener and header/footer view
 * sit in static fields, so the static helpers act on the views from the most recent onCreateView,
 * and the listener can be set before any view exists.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.NotesAdapter;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.HashMap;

public class NotesFragment extends Fragment {

/**
 * Static, so a later onCreateView replaces the adapter that the static searchNotes and
 * refreshNoteList use.
 */
private static NotesAdapter notesAdapter;

private static EpubSelectionListener mEpubSelectionListener;

private static TabHeaderFooterView mHeaderFooterView;

  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.tab_notelist, container,
				false);
		mHeaderFooterView = new TabHeaderFooterView(rootView);
		ListView listView = (ListView) rootView.findViewById(R.id.notes_list);
		// The fragment must be given arguments holding a "bookid" string.
		String bookID = getArguments().getString("bookid");
		notesAdapter = new NotesAdapter(getActivity(),bookID);
		listView.setAdapter(notesAdapter);
		listView.setClickable(true);
		notesAdapter.initializeHeaderFooterView();
		listView.setOnItemClickListener(new OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		    		int position, long id) {
                    
		    	// The adapter's items must be EpubSelectionItem objects for this cast to hold.
		    	EpubSelectionItem note_item = (EpubSelectionItem) parent.getAdapter().getItem(position);
		    		
		    		HashMap<String, String> hashMap = new HashMap<String, String>();
		    		hashMap.put("opfId",note_item.getOpfId());
		    		hashMap.put("classId",note_item.getPageTag());
		    		hashMap.put("selectionText",note_item.getSelectionRange());
		    		hashMap.put("selectionType",Integer.toString(2));//its used to identify that selection done for adding note.
		    		
		    		// The listener is optional, but the activity is finished either way.
		    		if(NotesFragment.mEpubSelectionListener != null){
		    			NotesFragment.mEpubSelectionListener.onNavigate(hashMap);
		    		}
                getActivity().finish();
		    }
		});
		
		

		return rootView;
	}

	public static void setEpubSelectionListener(EpubSelectionListener mListener) {
		mEpubSelectionListener = mListener;

	}
	
	public static TabHeaderFooterView getHeaderFooterView(){
		return mHeaderFooterView;		
	}

	/**
	 * A null search string, or a call before any view is created, is ignored.
	 */
	public static void searchNotes(String mStr){
		if(mStr != null){
			if(notesAdapter != null){
				notesAdapter.searchNotes(mStr);	
			}				
		}

	}
	 /**
	  * Unlike searchNotes this has no null check, so call it only after onCreateView has set the
	  * adapter.
	  */
	 public static void refreshNoteList(){
	    	notesAdapter.refreshNoteList();
	    }

}
