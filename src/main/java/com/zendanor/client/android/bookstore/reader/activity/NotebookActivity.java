/*
 * Builds a tab bar and a four-page ViewPager that stay in step: choosing a tab moves the pager,
 * and a page change selects the matching tab and rebuilds the menu, so search shows only on
 * highlights and notes. Every fragment gets the activity's extras as its arguments. One static
 * EpubSelectionListener is handed to all four fragment classes by setEpubSelectionListener.
 * onDelete passes a deletion to that listener on the main thread and blocks its caller until that
 * is done.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.zendanor.client.android.bookstore.reader.R;

import java.util.concurrent.FutureTask;

/**
 * The notebook of one book: table of contents, highlights, notes and bookmarks as tabs over a
 * pager. The extras must carry "bookid"; "bookname" is the title.
 */
public class NotebookActivity extends FragmentActivity implements
		ActionBar.TabListener, SearchView.OnQueryTextListener {

	/**
	 * Tab titles, added in this order so they match pager positions 0 to 3.
	 */
	private static final String T_LIST = "Contents";
	private static final String H_LIST = "Highlights";
	private static final String N_LIST = "Notes";
	private static final String B_LIST = "Bookmarks";

	/**
	 * Static, like the fragments' listeners, so it must be set before the activity starts.
	 */
	private static EpubSelectionListener mEpubSelectionListener;

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notebook_layout);

		final Bundle args = getIntent().getExtras();
		final ActionBar bar = getActionBar();
		bar.setTitle(args.getString("bookname"));
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = (ViewPager) findViewById(R.id.notebook_pager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Fragment fragment;
				switch (position) {
				case 0:
					fragment = new TOCFragment();
					break;
				case 1:
					fragment = new HighlightsFragment();
					break;
				case 2:
					fragment = new NotesFragment();
					break;
				// Position 3, and any position past it, gives the bookmarks page; getCount keeps
				// positions within 0 to 3.
				default:
					fragment = new BookmarksFragment();
					break;
				}
				// Each page gets the same extras bundle, so every fragment sees the same bookid
				// and bookname.
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return 4;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				bar.setSelectedNavigationItem(position);
				// Rebuilding the menu reruns onPrepareOptionsMenu, which shows or hides search for
				// the new page.
				invalidateOptionsMenu();
			}
		});

		for (String title : new String[] { T_LIST, H_LIST, N_LIST, B_LIST }) {
			bar.addTab(bar.newTab().setText(title).setTabListener(this));
		}
	}

	public static void setEpubSelectionListener(EpubSelectionListener listener) {
		mEpubSelectionListener = listener;
		// Every fragment class gets the same listener through its own static setter.
		TOCFragment.setEpubSelectionListener(listener);
		HighlightsFragment.setEpubSelectionListener(listener);
		NotesFragment.setEpubSelectionListener(listener);
		BookmarksFragment.setEpubSelectionListener(listener);
	}

	/**
	 * Called from EpubSelectionThread's worker thread; the reader is told on the main thread, and
	 * the worker waits for it, since the reader looks the item up before the worker removes it.
	 */
	public void onDelete(final Integer id, final int type, final String opfId) {
		// A FutureTask with a null result lets get() wait until run has finished on the main
		// thread; runOnUiThread runs it at once when already called on the main thread, so the
		// wait also ends there.
		FutureTask<Void> told = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				// With no listener set nothing is told, but the waiting thread is still released.
				if (mEpubSelectionListener != null) {
					mEpubSelectionListener.onDelete(id, type, opfId);
				}
			}
		}, null);
		runOnUiThread(told);
		try {
			told.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notebook_menu, menu);
		SearchView search = (SearchView) menu.findItem(R.id.notebook_search)
				.getActionView();
		search.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the highlights and notes tabs can be searched.
		int tab = mViewPager.getCurrentItem();
		menu.findItem(R.id.notebook_search).setVisible(tab == 1 || tab == 2);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextChange(String text) {
		// Each change of text filters the open tab at once; on other tabs the text is ignored, and
		// search is hidden there anyway.
		if (mViewPager.getCurrentItem() == 1) {
			HighlightsFragment.searchHighlights(text);
		} else if (mViewPager.getCurrentItem() == 2) {
			NotesFragment.searchNotes(text);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String text) {
		// Submitting filters just as typing does.
		return onQueryTextChange(text);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The pager follows the tab; its page change then selects the same tab and refreshes the
		// menu.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
