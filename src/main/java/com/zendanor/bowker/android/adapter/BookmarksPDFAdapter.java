/*
 * Lists the bookmarks stored for one book ID and lets the user delete them. getCount, getView and
 * deleteBookmark each open a BookmarksDAO and a cursor, then close both, so no cursor stays open
 * between calls. Each row shows the page_no column. The icon in a row toggles that row's delete
 * button, and visibleHolder and visiblePosition record which row currently shows its button.
 * Delete removes the bookmark whose text is on screen, then sets the static deleteHighlight flag.
 * Click handling resolves rows through the ListView, so one must be given by a constructor or by
 * setList before the user taps.
 */
package com.zendanor.bowker.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.db_client.BookmarksDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookmarksPDFAdapter extends BaseAdapter {

	/** The mholders. */
	private HashMap mHolders;
	/** The holder. */
	private ViewHolder holder;
	/** The bookmark cursor. */
	private Cursor bookmarkCursor;
	/** The txt bookmark. */
	private TextView txtBookmark;
	/** The btn delete. */
	private Button btnDelete;
	/** The datasource. */
	private BookmarksDAO datasource;
	/** The list. */
	private ListView list;

	/** The context. */
	private final Context context;

	/** The m show delete. */
	private boolean mShowDelete = false;

	/**
	 * The holder whose delete button is shown. visiblePosition keeps its row position so the
	 * button can be restored after views are recycled.
	 */
	ViewHolder visibleHolder;
	int visiblePosition;
	// The 'delete' ImageView
	private ImageView imgShowDelete;

	/**
	 * Static, so it is shared by all instances. It is set to true after a delete and is never
	 * cleared in this class.
	 */
	public static boolean deleteHighlight = false;
	ViewHolder currentHolder;
	/**
	 * Lets a second tap on the same row's icon hide the delete button again.
	 */
	boolean showStarted;
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Filters both the cursor query and the delete call. It stays null when the ListView
	 * constructors are used.
	 */
	private String Bookid;

	public BookmarksPDFAdapter(final Context context, final ListView list) {
		this.context = context;
		this.list = list;
		mHolders = new HashMap();
	}

	/**
	 * This constructor leaves list null, so setList must be called before any click handler or
	 * getBookmarkItemText runs.
	 */
	public BookmarksPDFAdapter(final Context context, final String Bookid) {
		this.context = context;
		mHolders = new HashMap();
		this.Bookid = Bookid;
	}

	/**
	 * Instantiates a new bookmarks adapter.
	 * 
	 * @param context
	 *            the context
	 * @param showDelete
	 *            whether the delete icon is shown
	 * @param list
	 *            the list view
	 */
	public BookmarksPDFAdapter(final Context context, final boolean showDelete,
			final ListView list) {
		this.context = context;
		mShowDelete = showDelete;
		this.list = list;
		mHolders = new HashMap();
	}

	public BookmarksPDFAdapter(final Context context, final boolean showDelete,
			final String Bookid) {
		this.context = context;
		mShowDelete = showDelete;
		mHolders = new HashMap();
		this.Bookid = Bookid;
	}

	public Object getVisibleHolder() {
		return visibleHolder;
	}

	/**
	 * A null argument clears visibleHolder but keeps the last visiblePosition.
	 */
	public void setVisibleHolder(final Object currentHolder) {
		visibleHolder = (ViewHolder) currentHolder;
		if (visibleHolder != null) {
			visiblePosition = visibleHolder.position;
		}
	}

	public void setImgDelete(final boolean mShowDelete) {
		this.mShowDelete = mShowDelete;
	}

	/**
	 * Open database.
	 */
	public void openDatabase() {
		if (Logger.isDebugLevel()) {
			Log.i("BookmarksPDFAdapter", "onopenDatabase() is called");
		}
		datasource = new BookmarksDAO(context);
		datasource.open();
		openCursor();
	}

	/**
	 * Open cursor.
	 */
	void openCursor() {
		if (Logger.isDebugLevel()) {
			Log.i("BookmarksPDFAdapter", "onopenCursor() is called");
		}
		// On an empty result moveToFirst fails and the cursor is left after the last row, which
		// getView checks.
		bookmarkCursor = datasource.getAllBookmarksCursor(Bookid);
		bookmarkCursor.moveToFirst();
	}

	/**
	 * Close cursor.
	 */
	void closeCursor() {
		if (Logger.isDebugLevel()) {
			Log.i("BookmarksPDFAdapter", "oncloseCursor() is called");
		}
		bookmarkCursor.close();
	}

	/**
	 * Close database.
	 */
	public void closeDatabase() {
		if (Logger.isDebugLevel()) {
			Log.i("BookmarksPDFAdapter", "oncloseDatabase() is called");
		}
		closeCursor();
		datasource.close();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Counts the rows with a connection of its own, so every count queries the database again.
		openDatabase();
		final int row = bookmarkCursor.getCount();
		closeDatabase();
		return row;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(final int position) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(final int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		// The database stays open for the whole binding and is closed at the end of this method.
		openDatabase();

		View view = convertView;
		if (view == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.bookmark_item_list_layout, parent,
					false);
			// The holder is tagged on the row and on both buttons, so each click handler can
			// recover it through v.getTag().
			holder = new ViewHolder();
			holder.bookmark = (TextView) view
					.findViewById(R.id.bookmark_text);
			holder.position = position;
			holder.buttonDelete = (Button) view
					.findViewById(R.id.btnDelete);
			holder.imgShowDeleteButton = (ImageView) view
					.findViewById(R.id.iconShow);
			view.setTag(holder);
			holder.buttonDelete.setTag(holder);
			holder.imgShowDeleteButton.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			// Recycled rows start with delete hidden; only the row matching visiblePosition
			// shows it again below.
			holder.buttonDelete.setVisibility(View.INVISIBLE);
		}
		viewList.add(view);
		// isAfterLast holds here only when the cursor is empty; such a row is returned without
		// being bound.
		if (!bookmarkCursor.isAfterLast()) {
			bookmarkCursor.moveToPosition(position);
			if (mShowDelete) {
				holder.imgShowDeleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.imgShowDeleteButton.setVisibility(View.INVISIBLE);
			}

			holder.bookmark.setText(bookmarkCursor.getString(bookmarkCursor
					.getColumnIndex("page_no")));

			holder.position = position;

			// visibleHolder is moved to this holder because a recycled holder may now sit on a
			// different row.
			if (visibleHolder != null) {
				if (holder.position == visiblePosition) {
					holder.buttonDelete.setVisibility(View.VISIBLE);
					visibleHolder = holder;
				}
			}

			// A new listener is set on every bind and replaces the previous one.
			holder.imgShowDeleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					getLocation(v);
					if (Logger.isDebugLevel()) {
						Log.i("BookmarkPDFAdapter", "Button clicked, row "
								+ list);
					}
					// The row position is resolved through the ListView and is used only in the
					// debug log.
					final int position = list.getPositionForView((View) (v
							.getParent()));
					if (Logger.isDebugLevel()) {
						Log.i("BookmarkPDFAdapter", "Button clicked, row "
								+ position);
					}

					// Hides the previously shown delete button so that at most one is visible.
					if (visibleHolder != null) {

						visibleHolder.buttonDelete.setVisibility(View.INVISIBLE);
						if (Logger.isDebugLevel()) {
							Log.d("PDFAdapter",
									"Position of visibleHolder"
											+ visibleHolder.position);
						}

					}

					// Example: the first tap on row 2 shows its button because showStarted is
					// false. A second tap on the same row, with showStarted now true, hides it.
					currentHolder = (ViewHolder) v.getTag();

					// Toggle the delete button of the tapped row
					if (currentHolder != visibleHolder || !showStarted) {
						currentHolder.buttonDelete
								.setVisibility(View.VISIBLE);
						showStarted = true;
					} else {
						currentHolder.buttonDelete
								.setVisibility(View.INVISIBLE);
						showStarted = false;
					}

					visibleHolder = currentHolder;
					visiblePosition = currentHolder.position;

				}
			});

			holder.buttonDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					if (Logger.isDebugLevel()) {
						Log.i("BookmarkPDFAdapter",
								"Delete Button clicked, row "
										+ getLocation(v));
					}

					// The row position comes from the holder tagged on the button, as set in the
					// last bind.
					final ViewHolder currentHolder = (ViewHolder) v
							.getTag();
					final int position = currentHolder.position;
					// Deletes by the text shown in the row, not by a database ID.
					deleteBookmark(position);

					currentHolder.buttonDelete
							.setVisibility(View.INVISIBLE);
					visibleHolder = null;
					System.err.println("Tag BookmarksPDFAdapter before "
							+ "deleteHighlight = " + deleteHighlight);
					// Signals the delete through the static flag for other code to read.
					deleteHighlight = true;
					System.err.println("Tag BookmarksPDFAdapter after "
							+ "deleteHighlight = " + deleteHighlight);
					notifyDataSetChanged();
				}
			});
		}
		closeDatabase();

		return view;
	}

	/**
	 * Helper method to find the location
	 * 
	 * @param v
	 *            This will be the view of the button.
	 * @return the list position of the button's row
	 */
	int getLocation(final View v) {
		// Returns the adapter position of the row that contains the clicked view.
		return list.getPositionForView((View) (v.getParent()));
	}

	/**
	 * Reads the row text before opening the database, because the delete call matches bookmarks by
	 * that text together with Bookid.
	 */
	void deleteBookmark(final int row) {
		final String bookmarkItem = getBookmarkItemText(row, true);
		openDatabase();
		datasource.deleteBookmark(bookmarkItem, Bookid);
		Toast.makeText(
				context,
				context.getResources().getString(
						R.string.bookmark_has_been_deleted),
				Toast.LENGTH_SHORT).show();
		notifyDataSetChanged();
		closeDatabase();
	}

	String getBookmarkItemText(final int childAtPosition,
			final boolean returnFullName) {
		// Child views are indexed from the first visible row
		final View currentChild = list.getChildAt(childAtPosition
				- list.getFirstVisiblePosition());
		final TextView txtView = (TextView) currentChild
				.findViewById(R.id.bookmark_text);
		String bookmarkItem = (String) txtView.getText();
		// Strips the five-character "Page " prefix, for example "Page 12" becomes "12". The only
		// caller in this class passes true, so the full text is kept.
		if (!returnFullName) {
			bookmarkItem = bookmarkItem.substring("Page ".length()
					+ 0, bookmarkItem.length());
		}
		return bookmarkItem;
	}

	/**
	 * The Class ViewHolder.
	 */
	private static class ViewHolder {

		/** The position. */
		int position;

		/** The bookmark Text. */
		TextView bookmark;

		/** The button delete. */
		Button buttonDelete;

		/** The image show delete. */
		ImageView imgShowDeleteButton;
	}

	public void setList(final ListView list) {
		this.list = list;
	}

}
