package com.zendanor.bowker.android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.adapter.BookmarksPDFAdapter;
import com.zendanor.bowker.android.db_client.BookmarksDAO;
import com.zendanor.bowker.android.db_client.BookmarksHelper;
import com.zendanor.bowker.android.reader.common.Utility;

/**
 * Activity for Page-Bookmarks
 */
public class BookmarkActivity extends Activity {

	// set when the reader is opened from a bookmark
	public static boolean bookmarkFlag = false;
	BookmarksPDFAdapter adapter;
	private BookmarksDAO datasource;
	private BookmarksHelper bookmarkHelper;
	private Cursor bookmarkCursor;
	public ListView mList;

	private TextView bookmark_textview_head;
	private Button btnAdd;
	private Button btnEdit;
	private boolean mShowIcon = false;
	private String bookid;

	/**
	 * 0 means edit mode: the button shows Done, delete icons are shown and taps do nothing. -1
	 * means normal mode, where a tap opens the page.
	 */
	private int mEditButtonClicked = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks);

		btnEdit = (Button) findViewById(R.id.edit_bookmarks);

		bookmark_textview_head = (TextView) findViewById(R.id.bookmark_textview_head);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Bold.ttf");
		bookmark_textview_head.setTypeface(tf);

		mList = (ListView) findViewById(android.R.id.list);
		// Needs a "bookid" extra. With no extras at all, getExtras returns null and this line
		// throws.
		bookid = getIntent().getExtras().getString("bookid");

		// restore the state retained across a configuration change
		MyBackup iMyBackup = (MyBackup) getLastNonConfigurationInstance();
		if (iMyBackup != null) {
			mShowIcon = iMyBackup.getShowIcon();
			adapter = new BookmarksPDFAdapter(this, mShowIcon, bookid);
			// Reuses the holder retained from the previous instance, so the open delete button
			// survives rotation; the adapter is bound to this instance's list view.
			adapter.setVisibleHolder(iMyBackup.getBackupHolder());
			adapter.setList(mList);

			mEditButtonClicked = iMyBackup.editButtonClicked;
			changeButtonText(mEditButtonClicked);
		}

		// Start a new instance
		else {
			adapter = new BookmarksPDFAdapter(this, bookid);
		}

		mList.setAdapter(adapter);
		/**
		 * In the case of the Bookmarks when clicking on any book mark item it
		 * should go to the respective page via the Book Reader module
		 */
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (mEditButtonClicked != 0) { // 0 -> Done

					// get the item clicked in the ListView
					int posInList = findCurrentPosition(pos, mList);

					// extract the text from TextView
					String bookmarkItem = getBookmarkItemText(posInList, false);

					// the cover is stored by name; go back to page 0
					if (bookmarkItem.equalsIgnoreCase("Cover ")
							|| bookmarkItem.equalsIgnoreCase("Page Cover ")) {
						// The labels keep their trailing space. With the "Page " prefix stripped,
						// "Page Cover " arrives here as "Cover ".
						bookmarkItem = "0";
					}
					// Any text other than a number or a cover label makes parseInt throw
					// NumberFormatException.
					goTo(Integer.parseInt(bookmarkItem));
					
					if( Logger.isDebugLevel())
					{
						Log.i("BookmarkActivity", "List Has been clicked");
					}
				}
			}

		});
		Utility.setBrightness(this, getIntent());
	}

	// returns the text of the bookmark item at the given child position,
	// without the "Page " prefix unless relative is set
	String getBookmarkItemText(int position, boolean relative) {
		TextView txtView = (TextView) mList.getChildAt(position).findViewById(
				R.id.bookmark_text);
		String bookmarkItem = (String) txtView.getText();
		// Drops the first five characters: "Page 12" gives "12". Text shorter than "Page " makes
		// substring throw.
		if (!relative)
			bookmarkItem = bookmarkItem.substring("Page ".length(),
					bookmarkItem.length());
		return bookmarkItem;
	}

	// returns the child index of the item within the visible rows,
	// or -1 if it is not shown on screen
	int findCurrentPosition(int absPos, ListView listView) {
		// Example: with first visible position 10, no headers and 6 children, absPos 12 gives 2
		// and absPos 20 gives -1.
		int visiblePos = absPos;
		final int firstListItemPosition = listView.getFirstVisiblePosition()
				- listView.getHeaderViewsCount();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (visiblePos < firstListItemPosition
				|| visiblePos > lastListItemPosition) {
			visiblePos = -1;

		} else {
			visiblePos = absPos - firstListItemPosition;
		}
		if (visiblePos >= 0 && visiblePos < listView.getChildCount()) {
			return visiblePos;
		} else {
			Log.w("BookmarkActivity",
					"Unable to get view for desired position, because it's not being displayed on screen.");
			return -1;
		}

	}

	void goTo(int pageNo) {
		Intent intent = new Intent(this, PDFReader.class);
		// The static flag is set before the reader starts, and nothing in this class clears it.
		bookmarkFlag = true;
		intent.putExtra(
				"com.zendanor.bowker.android.reader.pageno",
				pageNo);
		startActivity(intent);
	}

	/**
	 * Switches between "Done" and "Delete" functions according to the user
	 * click
	 */
	public void onClick(View view) {
		// Toggles between edit mode (0) and normal mode (-1), then updates the button and redraws
		// the list with or without delete icons.
		switch (view.getId()) {
		case R.id.edit_bookmarks:
			if (mEditButtonClicked != 0) { // 0 -> Done
				mEditButtonClicked = 0; // 0 -> Done

				mShowIcon = true;

			} else {

				mEditButtonClicked = -1; // -1 -> Delete

				mShowIcon = false;

			}
			changeButtonText(mEditButtonClicked);
			refreshList(mShowIcon, mList);

			break;

		default:
			break;
		}
	}

	/**
	 * 0 shows Done on the delete background; any other value shows Delete.
	 */
	private void changeButtonText(int mDone) {
		if (mDone == 0) {

			btnEdit.setText(R.string.btn_txt_done);
			btnEdit.setBackgroundResource(R.drawable.delete_button_bg);
		} else {
			btnEdit.setText(R.string.btn_txt_delete);
			btnEdit.setBackgroundResource(R.drawable.store_button_selector_bookmark);
		}
	}

	private void refreshList(boolean showIcon, ListView listView) {
		adapter.setImgDelete(showIcon);
		// Drops any holder restored from a configuration change, so rows are drawn with the new
		// icon state.
		adapter.setVisibleHolder(null);
		adapter.setList(listView);
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onStart() {
		// Created on every start and closed in onPause.
		datasource = new BookmarksDAO(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		if( Logger.isDebugLevel())
		{
			Log.i("BookmarkActivity","onResume is called");
		}
		super.onResume();
		FlurryImpl.startFlurry(this);
	}

	@Override
	protected void onPause() {
		if( Logger.isDebugLevel())
		{
			Log.i("BookmarkActivity","onPause is called");
		}

		// Closes both the DAO and the adapter's database. onStop closes the adapter's database
		// again.
		datasource.close();
		adapter.closeDatabase();
		super.onPause();
	}

	@Override
	protected void onStop() {
		if( Logger.isDebugLevel())
		{
			Log.i("BookmarkActivity","onStop is called");
		}
		adapter.closeDatabase();
		FlurryImpl.endFlurry(this);
		super.onStop();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Carries icon state, adapter holder and edit mode to the recreated activity, which reads
		// them back in onCreate. The list view is not carried over.
		super.onRetainNonConfigurationInstance();
		MyBackup mBackup = new MyBackup();
		mBackup.createBackup(mShowIcon, adapter.getVisibleHolder(), null,
				mEditButtonClicked);

		return mBackup;
	}

	@Override
	protected void onDestroy() {
		ActivityCompat.invalidateOptionsMenu(this);
		super.onDestroy();
	}

	/**
	 * State kept across a configuration change. createBackup returns this so the call can be
	 * chained.
	 */
	class MyBackup {

		Boolean showIcon = false;
		Object backupHolder;
		ListView listView;
		int editButtonClicked = -1;

		MyBackup createBackup(boolean showDeleteButtonClicked,
				Object backupAdapter, ListView listView, int editButtonClicked) {
			showIcon = showDeleteButtonClicked;
			backupHolder = backupAdapter;
			this.listView = listView;
			this.editButtonClicked = editButtonClicked;
			return this;
		}

		public Boolean getShowIcon() {
			return showIcon;
		}

		public Object getBackupHolder() {
			return backupHolder;
		}
	}

}
