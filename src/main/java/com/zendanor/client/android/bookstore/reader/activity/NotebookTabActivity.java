/*
 * Floating, dialog-styled tab activity that hosts the highlight, note and bookmark lists of one
 * book, starting each tab's activity with the "bookid" extra it received. setEpubSelectionListener
 * passes one listener to the static setter of each of the three tab activities, so a tap in any
 * tab reaches the same reader callback. The tab root fades in on creation, and its header/footer
 * view is held statically for getHeaderFooterView.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TabHost;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.R;

public class NotebookTabActivity extends TabActivity {
	private static final String H_LIST = "Highlights";
	/**
	 * Tab heights, applied directly to LayoutParams.height and so in pixels.
	 */
	private static int H_height = 45;
	private static final String N_LIST = "Notes";
	private static int N_height =  45;
	private static final String B_LIST = "Bookmarks";
	private static int B_height =  45;
	private AlphaAnimation appear;
	private static TabHeaderFooterView mHeaderFooterView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Fades from 30% to full opacity over 1.5 s; fillAfter keeps the opaque end state.
		appear = new AlphaAnimation(0.3f,1.0f);
		appear.setDuration(1500);
		appear.setFillAfter(true);

		// The theme is set before super.onCreate so the window is built with it.
		setTheme(R.style.NoteBookDialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		
		View view = findViewById(R.id.tab_main_layout);
		view.setAnimation(appear);
		mHeaderFooterView = new TabHeaderFooterView(view);

		// A ColorDrawable of 0 is fully transparent, leaving only the centred, wrap-content
		// content visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);

		TabHost tabHost = getTabHost();

		// Tab for Highlights
		Intent hiliteIntent = new Intent().setClass(this, HighlightActivity.class);
		// Each tab activity gets the same "bookid" this activity was started with.
		hiliteIntent.putExtra("bookid", getIntent().getStringExtra("bookid"));
		TabHost.TabSpec highlightspec = tabHost.newTabSpec(H_LIST);
		highlightspec.setIndicator(H_LIST); 
		highlightspec.setContent(hiliteIntent);
		tabHost.getTabWidget().setStripEnabled(true);
		tabHost.addTab(highlightspec);
		// getChildAt indexes follow the order of addTab calls, so index 0 exists only after the
		// first tab is added.
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.Notebook_background));


		//Tab For Notes
		Intent noteIntent = new Intent().setClass(this, NoteActivity.class);
		noteIntent.putExtra("bookid", getIntent().getStringExtra("bookid"));
		TabHost.TabSpec notespec = tabHost.newTabSpec(N_LIST);
		notespec.setIndicator(N_LIST);
		notespec.setContent(noteIntent);
		tabHost.getTabWidget().setStripEnabled(true);
		tabHost.addTab(notespec);
		tabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.Notebook_background));

		//Tab For Bookmarks
		Intent bookmarkIntent = new Intent().setClass(this, BookmarkList.class);
		bookmarkIntent.putExtra("bookid", getIntent().getStringExtra("bookid"));
		TabHost.TabSpec bookmarkspec = tabHost.newTabSpec(B_LIST);
		bookmarkspec.setIndicator(B_LIST);
		bookmarkspec.setContent(bookmarkIntent);
		tabHost.getTabWidget().setStripEnabled(true);
		tabHost.addTab(bookmarkspec);
		tabHost.getTabWidget().getChildAt(2).setBackgroundColor(getResources().getColor(R.color.Notebook_background));

		// Heights are set once all three tabs exist, because each index must already be present.
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = H_height;
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = N_height;
		tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = B_height;		


	}

	public static TabHeaderFooterView getHeaderFooterView(){
		return mHeaderFooterView;

	}
	
	/**
	 * Each tab activity keeps its own static listener, so one call here updates all three.
	 */
	public static void setEpubSelectionListener(EpubSelectionListener mListener) {
		NoteActivity.setEpubSelectionListener(mListener);
		HighlightActivity.setEpubSelectionListener(mListener);
		BookmarkList.setEpubSelectionListener(mListener);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug(getClass(), "onConfigurationChanged::");
		super.onConfigurationChanged(newConfig);
		// A configuration change closes the notebook instead of recreating it.
		this.finish();
	}
}
