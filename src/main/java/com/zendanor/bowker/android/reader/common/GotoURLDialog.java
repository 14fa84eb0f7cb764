/*
 * Shows the hyperlinks of the current reader page in a list and opens a tapped link in an external
 * viewer, through an ACTION_VIEW intent started from the owning activity. The page comes either
 * from a Page passed in directly or from a DocumentModel. Only the DocumentModel is read again
 * each time the dialog starts, so only then does the list follow page changes. onStart rebuilds
 * the adapter from the page's links on every show, and onStop drops the adapter and dismisses the
 * dialog.
 */
package com.zendanor.bowker.android.reader.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.adapter.GotoUrlAdapter;

import org.ebookdroid.core.Page;
import org.ebookdroid.core.models.DocumentModel;

public class GotoURLDialog extends Dialog
{

	private static final String TAG = "GotoURLDialog";
	private ListView mList;
    private GotoUrlAdapter adapter;
    public Context context;
    public Activity activity;
    private Page currentPage;
    private DocumentModel documentModel;
    public GotoURLDialog(Context context,Activity activity,Page currentPage)
    {
	    super(context , R.style.Theme_AnimatedTransparentFromTop);
	    Log.d(TAG, "GOTOURLDialog:constructor"+currentPage);
	    this.context = context;
	    this.activity = activity;
	    this.currentPage = currentPage;
    }
    
    public GotoURLDialog(Context context,Activity activity,DocumentModel documentModel){
    	super(context, R.style.Theme_AnimatedTransparentFromTop);
        Log.d(TAG, "GOTOURLDialog:constructor"+currentPage);
	    this.context = context;
	    this.activity=activity;
	    this.documentModel = documentModel;
	    this.currentPage = documentModel.getCurrentPageObject();
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.d(TAG, "GOTOURL:oncreate:start");
		setContentView(R.layout.goto_url_dialog);
		mList = (ListView) findViewById(R.id.urlListView);
		// onStart runs after onCreate on each show and replaces this adapter with a fresh one.
		adapter = new GotoUrlAdapter(context, this.currentPage.getLinks());
		mList.setAdapter(adapter);
		mList.setOnItemClickListener( 
				new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						// onStop sets adapter to null, so a click that arrives after stop does
						// nothing.
						if(adapter != null) 
						{														
							// Reads the link at the tapped row from the adapter's backing list, so
							// row positions follow the order returned by getLinks.
							String url = adapter.list.get(position).url;
							System.err.println("GotoURLDialog url = " + url);
							goToUrl(url);
						}
					}
				});
		
		Log.d(TAG, "GOTOURL:oncreate:end");
	}
    
    void goToUrl(String url) {
    	Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    	activity.startActivity(myIntent);
    }
    
    @Override
    protected void onStart()
	{		
    	Log.d(TAG, "GOTOURL:onStart:start"+currentPage);
    	// Only the DocumentModel constructor lets the page be refreshed
    	if (documentModel != null) {
    		currentPage = documentModel.getCurrentPageObject();
    	}
    	adapter = new GotoUrlAdapter(context, this.currentPage.getLinks());
    	// mList is set only in onCreate, so the check keeps the refresh from failing if onCreate
    	// has not run yet.
    	if (mList != null) {
    		mList.setAdapter(adapter);
    	}
    	adapter.notifyDataSetChanged();	
		super.onStart();
	}
	
  
    
	@Override
	protected void onStop()
	{
		Log.d(TAG, "GOTOURL:onstop:start");
		super.onStop();
		// Clearing the adapter here is what makes the null check in the click listener skip late
		// clicks.
		adapter = null;
		dismiss();
		Log.d(TAG, "GOTOURL:onstop:end");
	}
}
