/*
 * Runs the contextual action bar shown while text is selected in the reader's web view. Creating
 * the mode inflates the selection menu and keeps the live ActionMode. Item clicks go to the
 * highlight-and-notes helper, and destroying the mode makes the web view focusable again. The
 * mode's tag holds a Boolean copy of isEnable, which finishActionMode reads so that it only
 * finishes a mode that is still active.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;

import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.activity.HighlightAndNotesUIHelper;

@TargetApi(11)
public class WebViewActionMode implements ActionMode.Callback {

	/**
	 * Set when the mode is created and cleared when it is destroyed; finishActionMode does nothing
	 * while this is null.
	 */
	private ActionMode mWebviewActionMode;

	public boolean isEnable = false;

	private EPUPReader reader;
	HighlightAndNotesUIHelper mHighlightAndNotesHelper;

	public WebViewActionMode(EPUPReader mainActivity) {

		this.reader = mainActivity;

		Display mDisplay = reader.getWindowManager().getDefaultDisplay();
		final int mWidthPixels = mDisplay.getWidth();
		final int mHeightPixels = mDisplay.getHeight();

		// The helper reference is copied once here, so the reader must have set
		// mHighlightAndNotesHelper before this object is built.
		mHighlightAndNotesHelper = reader.mHighlightAndNotesHelper;

	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	@SuppressLint("NewApi")
	public void onDestroyActionMode(ActionMode mode) {
		System.out.println("Inside OnonDestroyActionMode ");

		mWebviewActionMode = null;
		reader.webview.setFocusable(true);

		isEnable = false;
		// Stores false in the tag, so a later finishActionMode call on this mode does nothing.
		mode.setTag(isEnable);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		System.out.println("Inside onCreateActionMode ");
		isEnable = true;
		mode.setTag(isEnable);
		mode.setTitle("Text Selection");
		mWebviewActionMode = mode;
		reader.getMenuInflater().inflate(R.menu.webview_action_menu, menu);

		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		try {
			int id = item.getItemId();
			// The color item first applies the highlight in the web view and then opens the color
			// popup; the notes item only opens the note display.
			if (id == R.id.color_icon) {
				reader.webview.makeHilight();
				mHighlightAndNotesHelper.colorPopupMenu(null);
			} else if (id == R.id.action2) {
				mHighlightAndNotesHelper.noteDisplay(null);
			}

			// After a click the mode is finished only below KitKat on non-Amazon devices;
			// elsewhere it stays open. Any exception is printed and swallowed, and false is
			// returned either way.
			if (!hasKitkat()&& !Build.MANUFACTURER.equals("Amazon")) {
				mode.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@SuppressLint("NewApi")
	public void finishActionMode() {

		if (mWebviewActionMode != null) {
			Boolean isEnable = (Boolean) mWebviewActionMode.getTag();
			if (isEnable) {
				mWebviewActionMode.finish();
			}

		}

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean hasKitkat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

}
