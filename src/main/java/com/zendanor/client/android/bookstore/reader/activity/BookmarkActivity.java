/*
 * Shows the bookmarks of one book in a transparent, top-aligned dialog window and, when a row is
 * tapped, returns that bookmark's chapter id and percentage to the caller as the activity result,
 * then closes. The edit button switches between normal and edit mode, and taps on rows are refused
 * while editing. Mode state lives in two fields toggled together. Across a configuration change it
 * travels in a MyBackup returned by onRetainNonConfigurationInstance and read back in onCreate.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.BookmarksAdapter;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

public class BookmarkActivity extends Activity
{

	public ListView mList;

	BookmarksAdapter adapter;

	private Button btnEdit;
	
	private TextView bookmark_head;

	/**
	 * Set true on entering edit mode and false on leaving it, and carried over configuration
	 * changes inside MyBackup.
	 */
	private boolean mShowIcon = false;

	/**
	 * 0 means edit mode; any other value, -1 by default, means normal mode, because every check
	 * here compares only against 0.
	 */
	private int mEditButtonClicked = -1;

	private String bookid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		// The theme is set before super.onCreate and setContentView, so the dialog style applies
		// to the window and to every inflated view.
		setTheme(R.style.epub_toc_dialog);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bookmarks);
		// The window gets a transparent background, wraps its width, fills the height and sits at
		// the top of the screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
				getWindow().setGravity(Gravity.TOP);
		btnEdit = (Button) findViewById(R.id.edit_bookmarks);
		mList = (ListView) findViewById(android.R.id.list);
		bookmark_head = (TextView) findViewById(R.id.bookmark_textview_head);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
		bookmark_head.setTypeface(tf);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras holding "bookid", or getExtras returns null and
		// this line throws.
		this.bookid = extras.getString("bookid");
		this.setTitle(extras.getString("bookname"));
		// After a configuration change, edit mode and the visible holder are restored from the
		// previous instance; the adapter is bound to this instance's list.
		MyBackup iMyBackup = (MyBackup) getLastNonConfigurationInstance();
		if(iMyBackup != null)
		{
			adapter = new BookmarksAdapter(this, bookid);
			mShowIcon = iMyBackup.getShowIcon();
			adapter.setVisibleHolder(iMyBackup.getBackupHolder());
			adapter.setList(mList);
			mEditButtonClicked = iMyBackup.editButtonClicked;
			// The button is redrawn from the restored mode, so a rotation in edit mode still shows
			// the done state.
			changeButtonText(mEditButtonClicked);
		}
		else
		{
			adapter = new BookmarksAdapter(this, bookid);
		}

		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(final AdapterView<?> adapterView,
					final View view, final int position, final long id)
			{
				if (mEditButtonClicked != 0)
				{
					String chapterid;
					String per;
					// The tapped position is used directly as an index into the adapter's
					// bookmark_list.
					final EpubSelectionItem bookmark_item = adapter.bookmark_list
							.get(position);
					chapterid = bookmark_item.getOpfId();
					per = bookmark_item.getSelectionRange();
					goTo(chapterid, per);
					if (Logger.isDebugLevel())
					{
						Log.i("BookmarkActivity", "List Has been clicked");
					}
					
				} else
				{
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(BookmarkActivity.this,
							"Please exit from Edit mode", 0).show();
				}
			}
		});

	}

	

	/**
	 * position is a child index among the rows now on screen, not an adapter position;
	 * findCurrentPosition converts between them. With fullName false, the "Page No " prefix is cut
	 * off, so "Page No 12" gives "12".
	 */
	String getBookmarkItemText(int position, boolean fullName)
	{
		View wantedView = mList.getChildAt(position);

		TextView txtView = ((TextView) wantedView
				.findViewById(R.id.bookmark_text));
		String bookmarkItem = (String) txtView.getText();
		if (!fullName)
		{
			bookmarkItem = bookmarkItem.substring("Page No ".length(),
					bookmarkItem.length());
		}
		return bookmarkItem;
	}

	/**
	 * Turns an adapter position into an index among visible children. Example: first visible
	 * position 10 with no headers and position 13 gives child 3. It returns -1 when the row is
	 * scrolled off screen.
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

	void goTo(String chapterid, String per)
	{

		Intent intent = new Intent();
		intent.putExtra("chapter_id", chapterid);
		intent.putExtra("percentage", per);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * Each press of the edit button flips both mode fields, then updates the button and the rows.
	 */
	public void onClick(View view)
	{

		if (view.getId() == R.id.edit_bookmarks)
		{
			if (mEditButtonClicked != 0)
			{
				mEditButtonClicked = 0;
				mShowIcon = true;

			} else
			{
				mEditButtonClicked = -1;
				mShowIcon = false;
			}
			changeButtonText(mEditButtonClicked);
			refreshList(mShowIcon, mList);
		}

	}

	// Updates the edit button text and background for the current mode
	private void changeButtonText(int mDone)
	{
		if (mDone == 0)
		{
			btnEdit.setText(R.string.btn_txt_done);
			btnEdit.setBackgroundResource(R.drawable.delete_button_bg);
		} else
		{
			btnEdit.setText(R.string.btn_txt_delete);
			btnEdit.setBackgroundResource(R.drawable.button_bg);
		}
	}

	

	/**
	 * The visible holder is cleared and the list rebound before notifyDataSetChanged, so every row
	 * is rebuilt under the new mode.
	 */
	private void refreshList(boolean showIcon, ListView list)
	{
		adapter.setVisibleHolder(null);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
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
		if (Logger.isDebugLevel())
		{
			Log.i("BookmarkActivity", "onResume is called");
		}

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

	/**
	 * The returned object is what the next instance receives from getLastNonConfigurationInstance
	 * in onCreate.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		super.onRetainNonConfigurationInstance();
		MyBackup localBackup = new MyBackup();

		localBackup.createBackup(mShowIcon, adapter.getVisibleHolder(), mList,
				mEditButtonClicked);
		return localBackup;
	}

	/**
	 * Its defaults, false and -1, match the activity's starting state in normal mode.
	 */
	class MyBackup
	{
		Boolean showIcon;
		Object backupHolder;
		ListView listView;
		int editButtonClicked;

		MyBackup()
		{
			showIcon = false;

			editButtonClicked = -1;
		}

		MyBackup createBackup(boolean showDeleteButtonClicked,
				Object backupAdapter, ListView listView, int editButtonClicked)
		{
			this.showIcon = showDeleteButtonClicked;
			this.backupHolder = backupAdapter;
			this.listView = listView;
			this.editButtonClicked = editButtonClicked;

			return this;
		}

		public Boolean getShowIcon()
		{
			return showIcon;
		}

		public Object getBackupHolder()
		{
			return backupHolder;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		
	}
}
