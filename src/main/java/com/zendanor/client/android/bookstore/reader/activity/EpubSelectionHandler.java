/*
 * Runs on the Looper it was created with and turns the request code in msg.what into a refresh of
 * the adapter it holds. Depending on the code, the adapter is cast to HighlightAdapter,
 * BookmarksAdapter or NotesAdapter, so each code must be sent only to a handler holding the
 * matching adapter type, or a ClassCastException is thrown. Only REQUEST_INIT_NOTE checks the type
 * first and does nothing on a mismatch. The init codes refresh without calling
 * notifyDataSetChanged here, while search, filter and delete codes call it after refreshing.
 * ONSTART_REQUEST and any unlisted code fall through with no action.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.zendanor.client.android.bookstore.reader.adapter.BookmarksAdapter;
import com.zendanor.client.android.bookstore.reader.adapter.HighlightAdapter;
import com.zendanor.client.android.bookstore.reader.adapter.NotesAdapter;
import com.zendanor.client.android.bookstore.reader.commons.view.TransparentDialog;

public class EpubSelectionHandler extends Handler {

	private BaseAdapter mBaseAdapter;
	private Context mContext;
	private TransparentDialog mDialog;
	/**
	 * Every request code is distinct; 4 is not used.
	 */
	public final static int REQUEST_INIT_HIGHLIGHT = 0;
	public final static int REQUEST_TYPE_SEARCH = 1;
	public final static int REQUEST_TYPE_FILTER_HIGHLIGHT = 2;
	public final static int REQUEST_TYPE_DELETE_HIGHLIGHT = 3;
	public final static int REQUEST_TYPE_DELETE_NOTE = 12;
	public final static int REQUEST_TYPE_DELETE_BOOKMARK = 13;

	public final static int REQUEST_INIT_BOOKMARK = 5;
	public final static int REQUEST_INIT_NOTE = 6;
	public final static int ONSTART_REQUEST = 7;

	public final static int REQUEST_TYPE_FILTER_NOTES = 8;
	public final static int REQUEST_TYPE_SEARCH_HIGHLIGHT = 9;
	public final static int REQUEST_TYPE_SEARCH_NOTE = 10;
	public final static int REQUEST_TYPE_SEARCH_BOOKMARK = 11;

	public EpubSelectionHandler(BaseAdapter adp, Context ctx) {

		this.mBaseAdapter = adp;
		this.mContext = ctx;
		mDialog = new TransparentDialog(mContext);

	}

	@Override
	public void handleMessage(Message msg) {
		// Each case refreshes the adapter's list before notifying, so views rebind to the updated
		// data.
		switch (msg.what) {
		case REQUEST_INIT_HIGHLIGHT:
			((HighlightAdapter) mBaseAdapter).refreshHighlightList();
			break;
		case REQUEST_TYPE_SEARCH:
			mBaseAdapter.notifyDataSetChanged();

			break;
		case REQUEST_TYPE_FILTER_HIGHLIGHT:
			((HighlightAdapter) mBaseAdapter).refreshHighlightColorList();
			mBaseAdapter.notifyDataSetChanged();

			break;
		case REQUEST_TYPE_DELETE_HIGHLIGHT:
			((HighlightAdapter) mBaseAdapter).refreshHighlightList();
			mBaseAdapter.notifyDataSetChanged();
			break;
		case REQUEST_INIT_BOOKMARK:
			((BookmarksAdapter) mBaseAdapter).refreshBookmarkList();
			break;
		case REQUEST_INIT_NOTE:
			// A non-notes adapter here is ignored rather than cast.
			if (mBaseAdapter instanceof NotesAdapter) {
				((NotesAdapter) mBaseAdapter).refreshNoteList();
			}
			break;
		case REQUEST_TYPE_FILTER_NOTES:
			((NotesAdapter) mBaseAdapter).refershNoteColorList();
			mBaseAdapter.notifyDataSetChanged();

			break;
		case REQUEST_TYPE_SEARCH_HIGHLIGHT:
			((HighlightAdapter) mBaseAdapter).refreshHighlightSearchList();
			mBaseAdapter.notifyDataSetChanged();
			break;
		case REQUEST_TYPE_SEARCH_NOTE:
			((NotesAdapter) mBaseAdapter).refreshNotesSearchList();
			mBaseAdapter.notifyDataSetChanged();
			break;
		case REQUEST_TYPE_SEARCH_BOOKMARK:
			((BookmarksAdapter) mBaseAdapter).refreshBookmarksSearchList();
			mBaseAdapter.notifyDataSetChanged();
			break;
		case REQUEST_TYPE_DELETE_BOOKMARK:
			((BookmarksAdapter) mBaseAdapter).refreshBookmarkList();
			mBaseAdapter.notifyDataSetChanged();
			break;
		case REQUEST_TYPE_DELETE_NOTE:
			((NotesAdapter) mBaseAdapter).refreshNoteList();
			mBaseAdapter.notifyDataSetChanged();
			break;
		}
		// Base Handler.handleMessage does nothing, so this adds no behaviour.
		super.handleMessage(msg);
	}

}
