/*
 * Shows a book's saved selections of type 2 in a ListView, one row each, with the display text,
 * the note, the creation date and a colour swatch. It also runs an edit mode in which checkboxes
 * mark rows for deletion. The first constructor starts an EpubSelectionThread to load the data.
 * The refresh methods then replace nselection_list with whatever list the current thread holds,
 * set the header Edit button and redraw. onClick handles the colour filter, Edit/Cancel and Delete
 * buttons from the shared TabHeaderFooterView, and each filter, search or delete creates a new
 * thread. The edit state lives in that view's isEditMode flag, which getView reads on every bind.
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
import android.widget.RelativeLayout;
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
import com.zendanor.client.android.bookstore.reader.activity.NotesFragment;
import com.zendanor.client.android.bookstore.reader.activity.NotebookActivity;
import com.zendanor.client.android.bookstore.reader.activity.TabHeaderFooterView;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.epub.vo.EPub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotesAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Null until a refresh method or deleteNote assigns it, and getCount treats null as empty. It
	 * is replaced as a whole, except that the row checkboxes write each item's selected flag.
	 */
	public List<EpubSelectionItem> nselection_list;
	/**
	 * Replaced by every filter, search and delete, so the refresh methods always read the most
	 * recently created thread.
	 */
	private EpubSelectionThread mEpubSlectionThread;
	private final Context ncontext;
	private ViewHolder holder;
	private AlphaAnimation appear;
	String color;
	TabHeaderFooterView mHeaderFooterView;
	public EPub book;
	private EpubSelectionHandler mEpubSelectionHandler;
	public EPUBManager manager;
	String mBookId;
	RelativeLayout nRelativelayout;
	boolean showStarted;
	/**
	 * visibleHolder and visiblePosition come from setVisibleHolder, and getView forces the delete
	 * checkbox visible on the row whose position equals visiblePosition.
	 */
	ViewHolder currentHolder,visibleHolder;
	int visiblePosition;
	private boolean enableDelete;
	private ListView list;
	private ServiceClient mEpubDBController;
	private String Bookid;
	
	
     
	private static class ViewHolder {
		TextView highlight;
		TextView noteContent, date;
		RelativeLayout colorIcon;
		int position;
	    CheckBox buttonDelete;
		

	}
	
	public Object getVisibleHolder() {
		return visibleHolder;
	}

	/**
	 * The argument is cast to ViewHolder, so any other type throws ClassCastException. Passing
	 * null clears visibleHolder but keeps the old visiblePosition, which getView then ignores
	 * because it checks visibleHolder first.
	 */
	public void setVisibleHolder(Object currentHolder) {
		this.visibleHolder = (ViewHolder)currentHolder;
		if (this.visibleHolder != null) {
			visiblePosition = this.visibleHolder.position;
		}
	}
	
	public NotesAdapter(Context context, String mBookId) {
		this.ncontext = context;
		mEpubSelectionHandler = new EpubSelectionHandler(this,context);
		this.mBookId = mBookId;
		mEpubDBController = BookstoreClient.getInstance(context);
		// Inside NotebookActivity the header/footer view comes from NotesFragment; otherwise the
		// context is cast to Activity.
		mHeaderFooterView = context instanceof NotebookActivity ? NotesFragment.getHeaderFooterView()
				: TabHeaderFooterView.of((Activity) context);
		// manager is always null at this point in construction, so this branch always runs.
		if (manager == null) {
			manager = EPUBManager.getInstance();
			book = manager.getEPub();
		}

		// Loading runs on a separate thread, so the list stays null and the count stays 0 until a
		// refresh method is called.
		setNoteList();

	}

	/**
	 * Sets only the context and the list that getLocation uses; the handler, header view, manager
	 * and book stay null.
	 */
	public NotesAdapter(Context context, ListView list) {
		this.ncontext = context;
		this.list = list;
	}

	
	private void setNoteList() {

		// Passes the code 6 and the book id to the loading thread.
		mEpubSlectionThread = new EpubSelectionThread(ncontext,
				mEpubSelectionHandler,
				6, mBookId);
		mEpubSlectionThread.start();
	}

	@Override
	public int getCount() {
		if(nselection_list!=null && nselection_list.size()>0){
			return nselection_list.size();
		}
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list throws from List.get.
		if(nselection_list!=null)
		return nselection_list.get(position);
		else return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and looks up the views only for a new row; recycled rows get their ViewHolder
		// back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ncontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.tab_noterow, parent, false);
			Typeface tf = Typeface.createFromAsset(ncontext.getAssets(),
					"fonts/Roboto-Medium.ttf");

			// Fades from 0.3 to full opacity over 1300 ms, and fillAfter keeps the final opacity.
			// All four views of the row share this one animation instance.
			appear = new AlphaAnimation(0.3F, 1.0F);
			appear.setDuration(1300);
			appear.setFillAfter(true);

			holder = new ViewHolder();
			holder.highlight = (TextView) convertView
					.findViewById(R.id.N_title);
			holder.highlight.setAnimation(appear);
			holder.highlight.setTypeface(tf);

			holder.noteContent = (TextView) convertView
					.findViewById(R.id.N_content);
			holder.noteContent.setAnimation(appear);
			holder.noteContent.setTypeface(tf);

			holder.date = (TextView) convertView
					.findViewById(R.id.N_creationdate);
			holder.date.setAnimation(appear);
			holder.date.setTypeface(tf);

			holder.colorIcon = (RelativeLayout) convertView
					.findViewById(R.id.notebg);
			holder.colorIcon.setAnimation(appear);
			
			
			holder.position = position;
			holder.buttonDelete = (CheckBox) convertView
					.findViewById(R.id.N_delete);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		
		}
		mHeaderFooterView.BookmarkCheck(false);
		// INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not shift
		// when edit mode toggles.
		if(mHeaderFooterView.isEditMode)
		{
			holder.buttonDelete.setVisibility(View.VISIBLE);
		}
		else{
			holder.buttonDelete.setVisibility(View.INVISIBLE);
		}
		final EpubSelectionItem note_item=nselection_list.get(position);
		if(note_item.getSelected())
		{
			// Overwritten on every bind, so it only holds the flag of the last row drawn.
			enableDelete=true;
			holder.buttonDelete.setButtonDrawable(R.drawable.bookselect);
		}
		else
		{
			enableDelete=false;
			holder.buttonDelete.setButtonDrawable(R.drawable.bookdeselect);
		}
		// The old listener is removed before setChecked. Otherwise a recycled checkbox would fire
		// the previous row's listener and flip the wrong item's selected flag.
		holder.buttonDelete.setOnCheckedChangeListener(null);
		holder.buttonDelete.setChecked(note_item.getSelected());
		holder.buttonDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {    
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {        
				note_item.setSelected(isChecked);
				// Redrawing swaps the checkbox drawable to match the new flag.
				notifyDataSetChanged();
			}
		});
		
		
		

		String chapterId = note_item.getOpfId();
		int chapterIndex = book.getTableOfContents().getPageNumber(chapterId);
		// Converts the stored millisecond string into a dd-MM-yy date; see changeTimeStampToDate.
		String time_stamp=changeTimeStampToDate(note_item.getSelectionCreationDate());
		manager.getTocChapter(chapterIndex);
		holder.highlight.setText(note_item.getSelectionDisplayText());
		holder.noteContent.setText(note_item.getSelectionNotes());
		holder.date.setText(time_stamp);
		// Updated after recycling so the visiblePosition check below compares against this row's
		// real position.
		holder.position = position;
		EpubSelectionItem item=nselection_list.get(position);
		// Only type 2 items get a swatch. findColor maps "#78b4f3" to 2, which selects
		// tab_note_blue. An unknown string gives 0, which matches no case, so the row keeps its
		// current background.
		if(item.getSelectionType()==2){
			String color=item.getSelectionColor();
			int colorCode=findColor(color);
			switch(colorCode){
			case 1:
				holder.colorIcon.setBackgroundResource(R.drawable.tab_note_violet);
				break;
			case 2:
				holder.colorIcon.setBackgroundResource(R.drawable.tab_note_blue);
				break;
			case 3:
				holder.colorIcon.setBackgroundResource(R.drawable.tab_note_green);

				break; 
			case 4:
				holder.colorIcon.setBackgroundResource(R.drawable.tab_note_yellow);

				break;
			case 5:
				holder.colorIcon.setBackgroundResource(R.drawable.tab_note_red);

				break;
			case 6:
				holder.colorIcon.setBackgroundResource(R.drawable.tab_note_white);
				 
				break;
				
			}
		}
		// Shows the checkbox for the remembered row even outside edit mode, and points
		// visibleHolder at the holder now bound to that position.
		if(visibleHolder!=null && holder.position==visiblePosition)
		{
			
			holder.buttonDelete.setVisibility(View.VISIBLE);
			visibleHolder= holder;
			
		}
		return convertView;
	}

	/**
	 * Comparison ignores case, and "underline" maps to 6, which the switch above draws with the
	 * white drawable. color must be non-null because equalsIgnoreCase is called on it.
	 */
	private int findColor(String color) {
		int colorCode = 0;
		if (color.equalsIgnoreCase("#dfbdf9")) {
			colorCode = 1;
		} else if (color.equalsIgnoreCase("#78b4f3")) {
			colorCode = 2;
		} else if (color.equalsIgnoreCase("#91ec88")) {
			colorCode = 3;
		} else if (color.equalsIgnoreCase("#ffff55")) {
			colorCode = 4;
		} else if (color.equalsIgnoreCase("#ff5b3b")) {
			colorCode = 5;
		} else if (color.equalsIgnoreCase("underline")) {
			colorCode = 6;
		}
		return colorCode;

	}

	int getLocation(View v) {
		// Looks up the parent of the given view, not the view itself, in the list passed to the
		// second constructor.
		return list.getPositionForView((View) v.getParent());
	}

	/**
	 * Deletes by selection id, then reloads the type 2 selections synchronously. It does not
	 * redraw, so the caller must call notifyDataSetChanged.
	 */
	void deleteNote(int position) {
	EpubSelectionItem note_item=nselection_list.get(position);
		mEpubDBController.deleteEpubSelection(note_item.getSelectionId());
		Toast.makeText(ncontext, "Note has been deleted", Toast.LENGTH_SHORT).show();
		nselection_list = mEpubDBController.getAllEpubSelectionsForBook(
				mBookId, 2);
	}


	public void refreshNoteList() {

		nselection_list = mEpubSlectionThread.getEpubSlectionList();
		Logger.debug(getClass(),"refreshNoteList::"+((nselection_list!=null)?nselection_list.size():"is null"));
		enableDisableEditButton();
		notifyDataSetChanged();

	}
	
	public void refershNoteColorList(){
		nselection_list = mEpubSlectionThread.getEpubSlectionColorList();
		enableDisableEditButton();
		notifyDataSetChanged();
	}
	
	private void enableDisableEditButton() {
		// Edit is enabled only when there is at least one row.
		if(nselection_list != null && nselection_list.size()>0)
    		mHeaderFooterView.mEditbutton.setEnabled(true);

    	else
    		mHeaderFooterView.mEditbutton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(R.id.hilight_color1 == id){
			mEpubSlectionThread = new EpubSelectionThread(ncontext,
					mEpubSelectionHandler,
					8, mBookId);
			mEpubSlectionThread.filterEpubSlectionItems((String)v.getTag(EpubSelectionListener.VIEW_COLOR_CODE1));
		}
		
		else if(R.id.hilight_color2 == id){
			mEpubSlectionThread = new EpubSelectionThread(ncontext,
					mEpubSelectionHandler,
					8, mBookId);
			mEpubSlectionThread.filterEpubSlectionItems((String)v.getTag(EpubSelectionListener.VIEW_COLOR_CODE2));
		}
		else if(R.id.hilight_color3 == id){
			mEpubSlectionThread = new EpubSelectionThread(ncontext,
					mEpubSelectionHandler,
					8, mBookId);
			mEpubSlectionThread.filterEpubSlectionItems((String)v.getTag(EpubSelectionListener.VIEW_COLOR_CODE3));
		}
		else if(R.id.hilight_color4 == id){
			mEpubSlectionThread = new EpubSelectionThread(ncontext,
					mEpubSelectionHandler,
					8, mBookId);
			mEpubSlectionThread.filterEpubSlectionItems((String)v.getTag(EpubSelectionListener.VIEW_COLOR_CODE4));
		}
		else if(R.id.hilight_color5 == id){
			mEpubSlectionThread = new EpubSelectionThread(ncontext,
					mEpubSelectionHandler,
					8, mBookId);
			mEpubSlectionThread.filterEpubSlectionItems((String)v.getTag(EpubSelectionListener.VIEW_COLOR_CODE5));
		}
		
		else if(R.id.hilight_underline == id){
			mEpubSlectionThread = new EpubSelectionThread(ncontext,
					mEpubSelectionHandler,
					8, mBookId);
			mEpubSlectionThread.filterEpubSlectionItems((String)v.getTag(EpubSelectionListener.VIEW_COLOR_CODE6));
		}
		else if(R.id.hilight_color_all == id){
			Logger.debug(getClass(),"COLORPICK::"+((nselection_list!=null)?nselection_list.size():"is Null"));
			mEpubSlectionThread = new EpubSelectionThread(ncontext,
					mEpubSelectionHandler,
					8, mBookId);
			mEpubSlectionThread.filterEpubSlectionItems((String)v.getTag(EpubSelectionListener.VIEW_COLOR_CODE7));
		}else if(R.id.editbutton==id || R.id.cancelbutton==id)
		{
			if(!mHeaderFooterView.isEditMode){
				mHeaderFooterView.mEditbutton.setVisibility(View.INVISIBLE);
				mHeaderFooterView.mDeleteButton.setVisibility(View.VISIBLE);
				mHeaderFooterView.mCancel.setVisibility(View.VISIBLE);
				mHeaderFooterView.isEditMode=true;
				notifyDataSetChanged();
			}
			else{
				mHeaderFooterView.mEditbutton.setVisibility(View.VISIBLE);
				mHeaderFooterView.mDeleteButton.setVisibility(View.INVISIBLE);
				mHeaderFooterView.mCancel.setVisibility(View.INVISIBLE);
				mHeaderFooterView.isEditMode=false;
				notifyDataSetChanged();
			}
		}
		else if(R.id.deletebutton==id)
		{
			mEpubSlectionThread = new EpubSelectionThread(ncontext,mEpubSelectionHandler,12,mBookId);
			// Hands the whole current list to the thread, including the selected flags set by the
			// checkboxes, together with type 2.
			mEpubSlectionThread.removeEpubSelection(nselection_list,2);
		}
		
	}
	
	public void initializeHeaderFooterView() 
	{
		// Passes this adapter to the header/footer view so its buttons can reach onClick.
		mHeaderFooterView.setListenerToFooterView(this);
	}

	public void refreshNotesSearchList() {
		nselection_list = mEpubSlectionThread.getEpubSlectionSearchList();
		Logger.debug(getClass(),"refreshNoteList::"+((nselection_list!=null)?nselection_list.size():"is Null"));
		enableDisableEditButton();
		notifyDataSetChanged();
	}

	/**
	 * A null query only redraws. Otherwise a search thread with code 10 starts for type 2, and the
	 * redraw still shows the old list; the list is replaced only when refreshNotesSearchList runs.
	 */
	public void searchNotes(String s) {
		if(s!=null){
		mEpubSlectionThread = new EpubSelectionThread(ncontext,
				mEpubSelectionHandler,
				10, mBookId);
		mEpubSlectionThread.searchEpubSlectionItem(2,s);
		notifyDataSetChanged();
		}
		else{
			notifyDataSetChanged();
		}
		
	}
	
	private String changeTimeStampToDate(String stringDate)
	{
		
		// Date(long) takes epoch milliseconds. "0" gives "01-01-70" when the default time zone is
		// UTC.
		SimpleDateFormat formater=new SimpleDateFormat("dd-MM-yy");
		String formated_date;
		
		Long timeSt=null;
			try{
				timeSt=Long.parseLong(stringDate);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			if(timeSt !=null){
				Date mStampDate = new Date( timeSt);
				formated_date = formater.format(mStampDate);
			}else{
				Date mStampDate=new Date();
				formated_date = formater.format(mStampDate);
			}
			
		
	return formated_date;
	}
	
}
