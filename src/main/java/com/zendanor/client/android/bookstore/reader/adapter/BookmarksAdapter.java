/*
 * Lists the bookmarks of one book in a ListView and lets the user tick and delete them. The first
 * constructor starts an EpubSelectionThread for the book id. refreshBookmarkList and
 * refreshBookmarksSearchList copy that thread's list into bookmark_list, which getCount and
 * getView read. Each row shows a chapter title looked up through the EPUBManager table of
 * contents, plus a formatted date. onClick toggles an edit mode kept in the shared
 * TabHeaderFooterView and hands deletions to a new thread. initializeHeaderFooterView passes this
 * adapter to the header/footer view as its click listener.
 */
package com.zendanor.client.android.bookstore.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.activity.BookmarksFragment;
import com.zendanor.client.android.bookstore.reader.activity.NotebookActivity;
import com.zendanor.client.android.bookstore.reader.activity.EpubSelectionHandler;
import com.zendanor.client.android.bookstore.reader.activity.EpubSelectionThread;
import com.zendanor.client.android.bookstore.reader.activity.TabHeaderFooterView;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.epub.vo.EPub;
import com.zendanor.epub.vo.TOCItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookmarksAdapter extends BaseAdapter implements
		View.OnClickListener {
	private final Context context;
	/**
	 * Holder of the row most recently built or fetched by getView; it is overwritten on every
	 * call, so it only describes the row being bound.
	 */
	private ViewHolder holder; 
	private ListView list;	
	private AlphaAnimation appear;
	/**
	 * Null until a refresh copies the thread's list in; getCount treats null as empty, but getItem
	 * and getView index it directly.
	 */
	public List<EpubSelectionItem> bookmark_list;
	private EpubSelectionHandler mEpubSelectionHandler;
	private EpubSelectionThread mEpubSlectionThread;
	String mBookId;
	TabHeaderFooterView mHeaderFooterView;
	public EPUBManager manager;
	public EPub book;

	public Object getVisibleHolder() {
		return visibleHolder;
	}

	public void setVisibleHolder(Object visibleHolder) {
		this.visibleHolder = (ViewHolder) visibleHolder;
	}

	ViewHolder visibleHolder;
	ViewHolder currentHolder;

	boolean showStarted;

	public BookmarksAdapter(Context context, String bookid) {
		this.context = context;	
		mEpubSelectionHandler = new EpubSelectionHandler(BookmarksAdapter.this,context);
		mBookId=bookid;
		// A NotebookActivity takes the view from BookmarksFragment; any other context is cast to
		// Activity, so it must be one.
		mHeaderFooterView = context instanceof NotebookActivity ? BookmarksFragment.getHeaderFooterView()
				: TabHeaderFooterView.of((Activity) context);
		// No initializer sets manager, so this is always true here and the singleton and its
		// current EPub are always fetched.
		if(manager==null){
			manager = EPUBManager.getInstance();
			book = manager.getEPub();
		}

		SetBookmarkList();

	}

	// Loads the bookmarks of the book in the background; results arrive through the handler
	private void SetBookmarkList() {		
		// The handler is built before this line because the thread is given it.
		mEpubSlectionThread = new EpubSelectionThread(context, mEpubSelectionHandler, 5,mBookId);
		mEpubSlectionThread.start();
	}
	/**
	 * This constructor sets only the context and list; the handler, thread, manager and header
	 * view stay null, and getView, onClick and the refresh methods use them.
	 */
	public BookmarksAdapter(Context context, ListView list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return bookmark_list != null ? bookmark_list.size() : 0 ;
	}

	@Override
	public Object getItem(int arg0) {
		EpubSelectionItem item =  bookmark_list.get(arg0);	
		// The message prints true when the item is null.
		Logger.debug(getClass(),"The item is "+(item==null));
		return item;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A full row is built only when no recycled view is offered; the holder is tagged on both
		// the row and its checkbox so recycled rows skip the lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tab_bookmarkrow, parent,
					false);
			
			final Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Medium.ttf");
			// Fades title and date from 30% to full opacity over 1300 ms and keeps the end state;
			// a new animation is made for each inflated row.
			appear = new AlphaAnimation(0.3f, 1.0f);
			appear.setDuration(1300);
			appear.setFillAfter(true);

			holder = new ViewHolder();
			holder.bookmark = (TextView) convertView.findViewById(R.id.B_title);
			holder.bookmark.setAnimation(appear);
			holder.bookmark.setTypeface(tf);
			holder.date = (TextView) convertView.findViewById(R.id.B_creationdate);
			holder.date.setAnimation(appear);
			holder.position = position;
			holder.buttonDelete = (CheckBox) convertView.findViewById(R.id.B_delete);
			convertView.setTag(holder);
			holder.buttonDelete.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mHeaderFooterView.BookmarkCheck(true);

		if (mHeaderFooterView.isEditMode) {
			holder.buttonDelete.setVisibility(View.VISIBLE);

		} else {
			holder.buttonDelete.setVisibility(View.INVISIBLE);
		}
		final EpubSelectionItem bookmark_item = bookmark_list.get(position);

		// The old listener is removed before setChecked, otherwise restoring a recycled checkbox
		// would fire the previous row's listener and change another bookmark's selection.
		holder.buttonDelete.setOnCheckedChangeListener(null);
		holder.buttonDelete.setChecked(bookmark_item.getSelected() == true);
		if (bookmark_item.getSelected() == true) {
			holder.buttonDelete.setButtonDrawable(R.drawable.bookselect);
		} else {
			holder.buttonDelete.setButtonDrawable(R.drawable.bookdeselect);
		}
		// Ticking stores the choice on the item and redraws, so the drawable switches between
		// bookselect and bookdeselect.
		holder.buttonDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				bookmark_item.setSelected(isChecked);
				notifyDataSetChanged();
			}
		});
		// Fall back to the following chapter when the bookmarked item is not in the TOC
		String chapterId = bookmark_item.getOpfId();
		TOCItem tocItem = manager.getTocItemFromOpfId(chapterId);
		if(tocItem == null){
			tocItem = manager.getNextChapter(chapterId);
		}
		// When neither lookup finds an entry, the title is left blank.
		if(tocItem!=null){
			holder.bookmark.setText(tocItem.getTitle());
		} else {
			holder.bookmark.setText("");
		}
		holder.date.setText(changeTimeStampToDate(bookmark_item.getSelectionCreationDate()));
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Edit and cancel both toggle the edit mode
		if (id == R.id.editbutton || id == R.id.cancelbutton ) {
			// Entering edit mode hides Edit and shows Delete and Cancel, and leaving does the
			// reverse; notifyDataSetChanged reruns getView so every checkbox follows isEditMode.
			if (mHeaderFooterView.isEditMode == false) {
				mHeaderFooterView.mEditbutton.setVisibility(View.INVISIBLE);
				mHeaderFooterView.mDeleteButton.setVisibility(View.VISIBLE);
				mHeaderFooterView.mCancel.setVisibility(View.VISIBLE);
				mHeaderFooterView.isEditMode = true;
				notifyDataSetChanged();
			}
			else {
				mHeaderFooterView.mEditbutton.setVisibility(View.VISIBLE);
				mHeaderFooterView.mDeleteButton.setVisibility(View.INVISIBLE);
				mHeaderFooterView.mCancel.setVisibility(View.INVISIBLE);
				mHeaderFooterView.isEditMode = false;
				notifyDataSetChanged();

			}
		} 

		else if (id == R.id.deletebutton) {

			// The new thread keeps the same handler and book id and replaces mEpubSlectionThread,
			// so later refreshes read its lists; it receives the whole bookmark_list.
			mEpubSlectionThread = new EpubSelectionThread(context, mEpubSelectionHandler, 13,mBookId);	
			mEpubSlectionThread.removeEpubSelection(bookmark_list, 3);
		}
	}

	public void initializeHeaderFooterView() {

		mHeaderFooterView.setListenerToFooterView(BookmarksAdapter.this);
	}

	/**
	 * Maps a child of a row, such as its checkbox, to the row's position; list must have been set
	 * by the second constructor or setList.
	 */
	int getLocation(View v) {
		View parentView = (View) v.getParent();
		int position = list.getPositionForView(parentView);
		return position;
	}

	public void setList(ListView list) {
		this.list = list;
	}

	public void refreshBookmarkList() {

		// Logs the size of the list about to be replaced.
		Logger.debug(getClass(),"refreshBookmarkList::"+(bookmark_list!=null?bookmark_list.size():"is null"));
		bookmark_list = mEpubSlectionThread.getEpubSlectionList();
		// An empty or null list disables the Edit button.
		enableDisableEditButton();
		notifyDataSetChanged();

	}

	/**
	 * Same as refreshBookmarkList, but takes the thread's search results.
	 */
	public void refreshBookmarksSearchList() {

		bookmark_list = mEpubSlectionThread.getEpubSlectionSearchList();
	
		enableDisableEditButton();
		notifyDataSetChanged();

	}

	private void enableDisableEditButton() {
		if(bookmark_list!=null && bookmark_list.size()>0 )
			mHeaderFooterView.mEditbutton.setEnabled(true);
		else
		mHeaderFooterView.mEditbutton.setEnabled(false);
		
	}

	private static class ViewHolder {

		TextView bookmark;
		TextView date;
		CheckBox buttonDelete;
		int position;

	}

	// Formats a millisecond timestamp; falls back to the current date when it cannot be parsed
	private String changeTimeStampToDate(String timeStamp){
		// Day, month and year, two digits each, joined by hyphens.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
		
		Long timeSt = null;
		try{
			// A null or non-numeric string throws here and is caught, leaving timeSt null; "abc"
			// therefore shows today's date.
			timeSt = Long.parseLong(timeStamp);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(timeSt!=null){
		Date date = new Date(timeSt);
		return sdf.format(date);
		}
		else
		{
			Date date = new Date();
			return sdf.format(date);
		}
	}
}
