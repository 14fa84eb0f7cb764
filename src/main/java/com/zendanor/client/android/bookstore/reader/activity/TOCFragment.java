/*
 * Shows the open book's table of contents inside a fragment and forwards a tapped position to a
 * listener before finishing the host activity. The listener is static, so one instance serves
 * every fragment and must be set before a tap. With none set, a tap only closes the activity.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.TOCAdapter;
import com.zendanor.epub.vo.TOCItem;

import java.util.List;

public class TOCFragment extends Fragment{

    /**
     * Shared by all instances; replaced by each call to setEpubSelectionListener.
     */
    private static EpubSelectionListener mEpubSelectionListener; 
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.toc, container, false);
        
    	ListView listView = (ListView) rootView.findViewById(R.id.toc_list);
		List<TOCItem> items = EPUBManager.getInstance().getEPub().getTableOfContents().getItems();
		TOCAdapter adapter = new TOCAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(mEpubSelectionListener != null) {
					mEpubSelectionListener.onNavigateTOC(position);
				}
				
				// Runs after the callback, so the listener sees the position before the activity
				// ends.
				getActivity().finish();
			}
			
		});

		return rootView;
	}
    
    public static void setEpubSelectionListener(EpubSelectionListener listener) {
    	mEpubSelectionListener = listener;
    }
}
