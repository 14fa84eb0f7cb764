/*
 * Lists a book's bookmarks inside a tab. A fresh adapter is built on every onResume. A tap sends
 * the bookmark's opfId and selection percentage, plus type "3", to a static listener and then
 * finishes. Deletes also go to that listener, and a configuration change closes the activity
 * instead of relaying it out.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.BookmarksAdapter;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.HashMap;

public class BookmarkList extends Activity
{	
	public ListView mList;

	BookmarksAdapter adapter;

	private Button btnEdit;

	private boolean mShowIcon = false;

	private int mEditButtonClicked = -1;

	private String bookid;
	
	/**
	 * The listener is static, so it is shared by all instances. If it is not set, a tap does
	 * nothing and the activity stays open.
	 */
	private static EpubSelectionListener mEpubSelectionListener;

	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_book_marklist);
		mList = (ListView) findViewById(R.id.btitle);
		Bundle extras = getIntent().getExtras();
		this.bookid = extras.getString("bookid");
		this.setTitle(extras.getString("bookname"));

      
        
    }
    
    /**
     * Same conversion as in BookmarkActivity: adapter position minus the first visible position,
     * or -1 when the row is off screen.
     */
    int findCurrentPosition(int position, ListView list)
	{
		int wantedPosition = position; // Whatever position you're looking for
		int firstPosition = list.getFirstVisiblePosition()
				- list.getHeaderViewsCount(); // This is the same as child #0
		int wantedChild = wantedPosition - firstPosition;

		if (wantedChild < 0 || wantedChild >= list.getChildCount())
		{
			Log.w("BookmarkActivity",
					"Unable to get view for desired position, because it's not being displayed on screen.");
			return -1;
		}
		return wantedChild;
	}
    
    /**
     * Hands the chapter id and percentage back as the activity result, then closes.
     */
    void goTo(String chapterid, String per)
	{

		Intent intent = new Intent();
		intent.putExtra("chapter_id", chapterid);
		intent.putExtra("percentage", per);
		setResult(RESULT_OK, intent);
		finish();

	}
    
    // Activity Life cycle
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{

		// The adapter and click listener are rebuilt on each resume, so bookmarks changed while
		// paused appear on return.
		bookid = getIntent().getExtras().getString("bookid");
		System.out.println("book id" + bookid);
		 BookmarksAdapter bookadapter = new BookmarksAdapter(this, bookid);
	        mList.setAdapter(bookadapter);
	        bookadapter.initializeHeaderFooterView();
	        mList.setClickable(true);
	        bookadapter.initializeHeaderFooterView();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EpubSelectionItem bookmark_item = (EpubSelectionItem) parent
						.getAdapter().getItem(position);
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("opfId", bookmark_item.getOpfId());
				hashMap.put("selectionPercentage",
						bookmark_item.getSelectionRange());
				// Type 3 is the same fixed value BookmarksFragment sends for bookmark navigation.
				hashMap.put("selectionType",
						Integer.toString(3));
				if (mEpubSelectionListener != null) {
					mEpubSelectionListener.onNavigate(hashMap);
					// Finishing comes only after the listener has been notified.
					finishFromChild(BookmarkList.this);
				}

			}
		});
		
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		if (Logger.isDebugLevel())
		{
			Log.i("BookmarkActivity", "onPause is called");
		}
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		if (Logger.isDebugLevel())
		{
			Log.i("BookmarkActivity", "onStop is called");
		}
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}
	
	public static void setEpubSelectionListener(
			EpubSelectionListener mListener) {
		mEpubSelectionListener = mListener;
	}
	

	/**
	 * Called only for the changes the activity declares it handles; the list is then closed rather
	 * than redrawn.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug(getClass(), "onConfigurationChanged::");
		super.onConfigurationChanged(newConfig);
		finish();
	}
	
	/**
	 * setEpubSelectionListener must already have been called, because the listener is used without
	 * a null check.
	 */
	public void onDelete(Integer classId, int selectionType, String opdId) {
		
		mEpubSelectionListener.onDelete(classId, selectionType, opdId);


	}
  
}
