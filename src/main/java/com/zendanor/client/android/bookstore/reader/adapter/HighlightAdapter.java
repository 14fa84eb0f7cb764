/*
 * Backs a list of one book's highlights: it shows each saved selection with a colour icon, date
 * and chapter title, and lets the user filter by colour, search, switch to edit mode and delete
 * checked rows. The book-id constructor starts an EpubSelectionThread and builds an
 * EpubSelectionHandler with this adapter. The three refresh methods copy one of that thread's
 * result lists into hselection_list and redraw. Edit mode lives on the shared TabHeaderFooterView:
 * onClick flips it and getView reads it to show or hide each row's delete checkbox. onClick only
 * receives header and footer clicks after initializeHeaderFooterView has registered this adapter.
 */
package com.zendanor.client.android.bookstore.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.activity.EpubSelectionHandler;
import com.zendanor.client.android.bookstore.reader.activity.EpubSelectionListener;
import com.zendanor.client.android.bookstore.reader.activity.EpubSelectionThread;
import com.zendanor.client.android.bookstore.reader.activity.HighlightActivity;
import com.zendanor.client.android.bookstore.reader.activity.HighlightsFragment;
import com.zendanor.client.android.bookstore.reader.activity.NotebookActivity;
import com.zendanor.client.android.bookstore.reader.activity.TabHeaderFooterView;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.epub.vo.EPub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HighlightAdapter extends BaseAdapter implements
		View.OnClickListener, TextWatcher {
	/**
	 * hselection_list is the only data source for getCount, getItem and getView; the refresh
	 * methods and deleteHighlight replace it whole rather than editing it.
	 */
	public List<EpubSelectionItem> hselection_list, checkedlist;
	private final Context hcontext;
	private ListView list;
	/**
	 * Holds whichever row holder getView bound last; it is overwritten on every call, so it never
	 * identifies a specific item.
	 */
	private ViewHolder holder;
	/**
	 * Each filter, search or delete action replaces this thread, and the refresh methods read
	 * results from whichever thread is current at that moment.
	 */
	private EpubSelectionThread mEpubSlectionThread;
	private EpubSelectionHandler mEpubSelectionHandler;
	private ServiceClient mEpubDBController;
	public HighlightActivity H_activity;
	public EPub book;
	boolean showStarted;
	TabHeaderFooterView mHeaderFooterView;
	private AlphaAnimation appear;
	public EPUBManager manager;
	/**
	 * A row whose delete checkbox stays visible outside edit mode. getView points visibleHolder at
	 * whatever holder now shows visiblePosition, because a recycled row may carry a different
	 * holder.
	 */
	ViewHolder visibleHolder;
	ViewHolder currentHolder;
	int visiblePosition;
	public Object getVisibleHolder() {
		return visibleHolder;
	}

	/**
	 * Takes an Object, so passing anything other than a ViewHolder throws ClassCastException; null
	 * leaves visiblePosition at its previous value.
	 */
	public void setVisibleHolder(Object visibleHolder) {
		this.visibleHolder = (ViewHolder) visibleHolder;
		if (this.visibleHolder != null) {
			visiblePosition = this.visibleHolder.position;
		}
	}

	String mBookId;

	public HighlightAdapter(Context context, String bookId) {

		hcontext = context;
		mBookId = bookId;
		mEpubDBController = BookstoreClient.getInstance(context);
		// Inside NotebookActivity the fragment's shared header and footer are used; any other
		// context must be an Activity, or the cast throws.
		mHeaderFooterView = context instanceof NotebookActivity ? HighlightsFragment.getHeaderFooterView()
				: TabHeaderFooterView.of((Activity) context);

		// manager has no initializer, so it is always null here and this branch always runs; book
		// is the EPub that getView uses to look up chapter page numbers.
		if (manager == null) {
			manager = EPUBManager.getInstance();
			book = manager.getEPub();
		}
		mEpubSelectionHandler = new EpubSelectionHandler(this, context);
		setHighlightList();
		
	}
	/**
	 * Mode 0 is the initial load, and it runs on its own thread. Until a refresh method runs,
	 * hselection_list stays null and getCount reports 0.
	 */
	private void setHighlightList(){
		mEpubSlectionThread = new EpubSelectionThread(hcontext,
				mEpubSelectionHandler, 0, mBookId);
		mEpubSlectionThread.start();
	}

	/**
	 * Sets only the context and the ListView; getLocation is the only method that uses list, and
	 * only this constructor assigns it.
	 */
	public HighlightAdapter(Context context, ListView list) {
		hcontext = context;
		this.list = list;

	}

	@Override
	public int getCount() {

		// A null or empty list both give 0 rows.
		if (hselection_list != null && hselection_list.size() > 0) {
			return hselection_list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		if (hselection_list != null) {
			return hselection_list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Runs only when a row is first inflated: the font and views are looked up once, and the
		// holder is stored as the tag of both the row and its checkbox.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) hcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tab_hiliterow, parent,
					false);
			Typeface tf = Typeface.createFromAsset(hcontext.getAssets(),
					"fonts/Roboto-Medium.ttf");
			appear = new AlphaAnimation(0.3f, 1.0f);
			appear.setDuration(1300);
			appear.setFillAfter(true);

			holder = new ViewHolder();
			holder.highlight = (TextView) convertView
					.findViewById(R.id.H_title);
			holder.highlight.setAnimation(appear);
			holder.highlight.setTypeface(tf);

			holder.date = (TextView) convertView
					.findViewById(R.id.H_creationdate);
			holder.date.setAnimation(appear);
			holder.date.setTypeface(tf);

			holder.color = (ImageView) convertView
					.findViewById(R.id.hlist_image);
			holder.color.setAnimation(appear);

			holder.chapterID = (TextView) convertView.findViewById(R.id.H_chapter);
			holder.chapterID.setAnimation(appear);

			holder.position = position;			
			holder.buttonDelete = (CheckBox) convertView
					.findViewById(R.id.H_delete);
			
			convertView.setTag(holder);
			holder.buttonDelete.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mHeaderFooterView.BookmarkCheck(false);
		// Edit mode is read from the shared header view on every bind, so toggling it and calling
		// notifyDataSetChanged updates every visible row.
		if (mHeaderFooterView.isEditMode) {
			holder.buttonDelete
					.setVisibility(android.view.View.VISIBLE);
		} else {
			holder.buttonDelete
					.setVisibility(android.view.View.INVISIBLE);
		}
		
			
		final EpubSelectionItem highlight_item = hselection_list
				.get(position);
	

		if (highlight_item.getSelected()) {
			holder.buttonDelete
					.setButtonDrawable(R.drawable.bookselect);
		} else {
			holder.buttonDelete
					.setButtonDrawable(R.drawable.bookdeselect);
		}


		// Detaching the old listener first stops setChecked from firing a listener left over from
		// a recycled row, which would mark the wrong item as selected.
		holder.buttonDelete.setOnCheckedChangeListener(null);
		holder.buttonDelete.setChecked(highlight_item.getSelected());
		holder.buttonDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton cbview,
					boolean isChecked) 
			{			
				// The selected flag is saved on the item itself, so it survives scrolling and is
				// what the checkbox drawable and checked state are rebuilt from.
				highlight_item.setSelected(isChecked);
				notifyDataSetChanged();			
			}
		});
		// Only type-1 selections get a colour icon. For other types, and for colour code 0, the
		// icon's background is left as it was.
		if (highlight_item.getSelectionType().intValue() == 1) {
			String  color=highlight_item.getSelectionColor();
			// For example "#91EC88" matches case-insensitively and gives 3, the green drawable; a
			// null colour gives 1, violet.
			int colorCode= findColor(color);
					switch (colorCode) {
					case 1:
						holder.color
						.setBackgroundResource(R.drawable.tab_highlight_violet);
						break;
					case 2:
						holder.color
						.setBackgroundResource(R.drawable.tab_highlight_blue);
						break;
					case 3:
						holder.color
						.setBackgroundResource(R.drawable.tab_highlight_green);
						break;
					case 4:
						holder.color
						.setBackgroundResource(R.drawable.tab_highlight_yellow);
						break;
					case 5:
						holder.color
						.setBackgroundResource(R.drawable.tab_highlight_red);
						break;
					case 6:
						holder.color
						.setBackgroundResource(R.drawable.underline);
						break;
				}

		}
		
		String chapterId = highlight_item.getOpfId();
		int chapterIndex = book.getTableOfContents().getPageNumber(chapterId);
		manager.getTocChapter(chapterIndex);	
		holder.highlight.setText(highlight_item.getSelectionDisplayText());		
		holder.date.setText(changeTimeStampToDate(highlight_item.getSelectionCreationDate()));
		holder.chapterID.setText(highlight_item.getSelectionDisplayTitle());


		// Reset on every bind because a recycled holder still carries the position of the row it
		// showed before.
		holder.position = position;
		// If this row shows the remembered position, its checkbox is forced visible and the
		// remembered holder is moved to this recycled one.
		if (visibleHolder != null && holder.position == visiblePosition){			
			holder.buttonDelete.setVisibility(android.view.View.VISIBLE);
			visibleHolder=holder;
		}

		return convertView;
	}

	// Maps a highlight colour value to the icon code used in getView (null counts as violet)
	private int findColor(String color) {
		// Any string outside the listed values falls through and returns 0, which no case in
		// getView handles.
		if (color != null && !color.equalsIgnoreCase("#dfbdf9")) {
			if (color.equalsIgnoreCase("#78b4f3")){
				return 2;
			}else if (color.equalsIgnoreCase("#91ec88")){
				return 3;
			}else if (color.equalsIgnoreCase("#ffff55")){
				return 4;
			}else if (color.equalsIgnoreCase("#ff5b3b")){
				return 5;
			}else if (color.equalsIgnoreCase("underline")){
				return 6;
			}
		} else{
			return 1;
		}

		return 0;
	}

	/**
	 * Assumes the view sits directly inside a list row, because it asks the ListView for the
	 * position of the view's parent.
	 */
	int getLocation(View view) {
		return (list.getPositionForView((View) view.getParent()));
	}

	/**
	 * Deletes by selection id through the service, then reloads the book's type-1 selections
	 * straight from the service rather than through the thread.
	 */
	void deleteHighlight(int position) {
		EpubSelectionItem highlight_item = hselection_list
				.get(position);
		mEpubDBController.deleteEpubSelection(highlight_item.getSelectionId());
		Toast.makeText(hcontext, "highlight has been deleted",
				Toast.LENGTH_SHORT).show();
		hselection_list = mEpubDBController
				.getAllEpubSelectionsForBook(mBookId, 1);
		notifyDataSetChanged();
	}

	public void refreshHighlightList() {
		// The three refresh methods differ only in which of the thread's lists they take: the full
		// list, the colour-filtered list or the search list.
		hselection_list = mEpubSlectionThread.getEpubSlectionList();
		Logger.debug(this.getClass(),"refreshHighlightList::" +
				 (hselection_list != null ? hselection_list.size()
						: "is Null"));
		enableDisableEditButton();
		notifyDataSetChanged();
	}

	public void refreshHighlightColorList() {
		hselection_list = mEpubSlectionThread.getEpubSlectionColorList();
		Logger.debug(this.getClass(),"refreshHighlightList::" +
				 (hselection_list != null ? hselection_list.size()
						: "is Null"));
		enableDisableEditButton();
		notifyDataSetChanged();
	}
	public void refreshHighlightSearchList() {
		hselection_list = mEpubSlectionThread.getEpubSlectionSearchList();
		Logger.debug(this.getClass(),"refreshHighlightList::" +
				 (hselection_list != null ? hselection_list.size()
						: "is Null"));
		enableDisableEditButton();
		notifyDataSetChanged();
	}

	/**
	 * The edit button is enabled only when at least one highlight is listed.
	 */
	private void enableDisableEditButton() {
		if (hselection_list != null && hselection_list.size() > 0) {
			mHeaderFooterView.mEditbutton.setEnabled(true);
		} else {
			mHeaderFooterView.mEditbutton.setEnabled(false);
		}

	}

	@Override
	public void onClick(View v) {
		// Each colour button starts a fresh mode-2 thread and filters by the value stored in the
		// view's tag under its colour key; that tag must be a String or the cast throws.
		final int id = v.getId();
		if (R.id.hilight_color1 == id) {
			mEpubSlectionThread = new EpubSelectionThread(hcontext,
					mEpubSelectionHandler, 2, mBookId);
			mEpubSlectionThread
					.filterEpubSlectionItems((String) v
							.getTag(EpubSelectionListener.VIEW_COLOR_CODE1));
		}
		else if (R.id.hilight_color2 == id) {
			mEpubSlectionThread = new EpubSelectionThread(hcontext,
					mEpubSelectionHandler, 2, mBookId);
			mEpubSlectionThread
					.filterEpubSlectionItems((String) v
							.getTag(EpubSelectionListener.VIEW_COLOR_CODE2));
		}else if (R.id.hilight_color3 == id) {
			mEpubSlectionThread = new EpubSelectionThread(hcontext,
					mEpubSelectionHandler, 2, mBookId);
			mEpubSlectionThread
					.filterEpubSlectionItems((String) v
							.getTag(EpubSelectionListener.VIEW_COLOR_CODE3));
		}else if (R.id.hilight_color4 == id) {
			mEpubSlectionThread = new EpubSelectionThread(hcontext,
					mEpubSelectionHandler, 2, mBookId);
			mEpubSlectionThread
					.filterEpubSlectionItems((String) v
							.getTag(EpubSelectionListener.VIEW_COLOR_CODE4));
		}else if (R.id.hilight_color5 == id) {
			mEpubSlectionThread = new EpubSelectionThread(hcontext,
					mEpubSelectionHandler, 2, mBookId);
			mEpubSlectionThread
					.filterEpubSlectionItems((String) v
							.getTag(EpubSelectionListener.VIEW_COLOR_CODE5));
		}
		else if (R.id.hilight_underline == id) {
			mEpubSlectionThread = new EpubSelectionThread(hcontext,
					mEpubSelectionHandler, 2, mBookId);
			mEpubSlectionThread
					.filterEpubSlectionItems((String) v
							.getTag(EpubSelectionListener.VIEW_COLOR_CODE6));
		}else if (R.id.hilight_color_all == id) {
			mEpubSlectionThread = new EpubSelectionThread(hcontext,
					mEpubSelectionHandler, 2, mBookId);
			mEpubSlectionThread
					.filterEpubSlectionItems((String) v
							.getTag(EpubSelectionListener.VIEW_COLOR_CODE7));
		} else if (R.id.editbutton == id || R.id.cancelbutton ==id) {

			if (!mHeaderFooterView.isEditMode) {
				mHeaderFooterView.mEditbutton
						.setVisibility(android.view.View.INVISIBLE);
				mHeaderFooterView.mDeleteButton
						.setVisibility(android.view.View.VISIBLE);
				mHeaderFooterView.mCancel.setVisibility(android.view.View.VISIBLE);
				mHeaderFooterView.isEditMode = true;
				notifyDataSetChanged();
			} else {
				mHeaderFooterView.mEditbutton
						.setVisibility(android.view.View.VISIBLE);
				mHeaderFooterView.mDeleteButton
						.setVisibility(android.view.View.INVISIBLE);
				mHeaderFooterView.mCancel.setVisibility(android.view.View.INVISIBLE);
				mHeaderFooterView.isEditMode = false;
				notifyDataSetChanged();
			}

		}
		else if (R.id.deletebutton == id){
			// A mode-3 thread receives the whole current list and type 1; removeEpubSelection
			// decides which items to remove.
			mEpubSlectionThread = new EpubSelectionThread(hcontext,
					mEpubSelectionHandler, 3, mBookId);
			mEpubSlectionThread.removeEpubSelection(hselection_list, 1);
		}
	}

	/**
	 * Must be called before the header and footer buttons can reach onClick.
	 */
	public void initializeHeaderFooterView() {
		mHeaderFooterView.setListenerToFooterView(this);
	}

	
	/**
	 * The TextWatcher callbacks do nothing; searching runs only through searchHighlights.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	/**
	 * A non-null query starts a mode-9 search on a new thread; both branches only redraw the
	 * current list at once, since search results arrive later through refreshHighlightSearchList.
	 */
	public void searchHighlights(String string) {
		
		if(string!=null){
				mEpubSlectionThread = new EpubSelectionThread(hcontext,
						mEpubSelectionHandler, 9, mBookId);
				mEpubSlectionThread
						.searchEpubSlectionItem(1, string);
				notifyDataSetChanged();
		}else{
		notifyDataSetChanged();
		}	
	}

	private static class ViewHolder {
		TextView highlight,date,chapterID;
		ImageView color;
		int position;
		CheckBox buttonDelete;	
	}
	/**
	 * Reads the string as epoch milliseconds and formats it as day-month-two-digit-year in the
	 * default time zone; for example "86400000" gives "02-01-70" in UTC. A null or non-numeric
	 * value fails to parse and today's date is shown instead.
	 */
	private String changeTimeStampToDate(String timeStamp){
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
		Date date = null;
		Long timeSt = null;
		try {
			timeSt = Long.parseLong(timeStamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(timeSt!=null){
			date = new Date((long)timeSt);
			return formatter.format(date);
		}else{
			 date = new Date();
			return formatter.format(date);
		}
	}

}
