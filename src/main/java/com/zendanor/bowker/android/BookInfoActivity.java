/*
 * Screen that lists related-info entries from a string-array resource. A tap on any entry except
 * the last opens the market details page for that entry's text, and the last entry opens a market
 * search for the publisher string instead. isLastItem and startMarket both read the
 * relatedInfoValues array that onCreate loads.
 */
package com.zendanor.bowker.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.adapter.RelatedInfoAdapter;

public class BookInfoActivity extends Activity {
	
	RelatedInfoAdapter adapter;
	String[] relatedInfoValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_info_test);
		
		LayoutInflater.from(this);
		
		ListView listView = (ListView)findViewById(R.id.title_list);
		// The same array is handed to the adapter and kept for isLastItem, so the list rows and
		// the last-item check use the same entries.
		relatedInfoValues = getResources().getStringArray(R.array.related_info_list);
		adapter = new RelatedInfoAdapter(this, relatedInfoValues);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				Toast.makeText(getApplicationContext(),
						"Click ListItem Number " + adapter.getItem(position), Toast.LENGTH_SHORT)
						.show();
				// The item at the clicked position is used as a package id, except the final one,
				// which maps to a search query instead.
				if(!isLastItem(position)){
					startMarket(adapter.getItem(position),false);
				}
				else{
					startMarket(getString(R.string.info_book_publisher),true);
				}
				
				if(Logger.isDebugLevel())
				{
					Log.i("BookInfoActivity", "List Has been clicked");
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	// true when no entry follows the given position
	boolean isLastItem(int position){
		String lastItem= "";
		boolean lastItemFlag = false;
	    try{
	    	// Detects the last entry by reading one past it and catching the exception: with 3
	    	// entries, position 2 reads index 3, which throws, so the result is true.
	    	lastItem = relatedInfoValues[position+1];
	    }catch(ArrayIndexOutOfBoundsException  e){
	    	lastItemFlag= true;
	    }
		return lastItemFlag;
	}

	void startMarket(String text, boolean search){
		if(!search){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + text));
			startActivity(intent);
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=" + text));
			startActivity(intent);
		}

	}
}
