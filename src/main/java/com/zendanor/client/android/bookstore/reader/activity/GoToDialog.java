/*
 * Shows a vertical seek bar of chapter positions on the left edge of the screen, stretched to full
 * height, with arrows that step one chapter up or down. A finished drag and an arrow click both go
 * through updateChanges. It moves the reader to that chapter, syncs the thumb and lastProgress,
 * and enables or disables the arrows at the ends of the range.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.reader.view.VerticalSeekBar;

public class GoToDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		DialogInterface.OnCancelListener {
	
	EPUPReader reader;
	private ServiceClient client;
	private int totalpage, totalchapter;
	private Button  next, prev;
	private EPUBManager manager;
	private TextView pgNo;
	private TextView seekbarStatus;
	private ImageView previousPage, nextPage;
	public VerticalSeekBar seekBar;
	
	public GoToDialog(EPUPReader context) {	
		super(context, R.style.epub_reader_goto_dialog);	
		this.reader = context;
		setView();
	}
	
	
	private void setView() {		
		client = BookstoreClient.getInstance(reader);
		if (manager==null)
		   manager = EPUBManager.getInstance();	
		setContentView(R.layout.epub_goto_dialog);
		 getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager
			.LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.LEFT);
		
		Drawable layerDraw = reader.getResources().getDrawable(R.drawable.actionbar_bg);
		getWindow().setBackgroundDrawable(layerDraw);	
		
		setOnCancelListener(this);

		seekBar = (VerticalSeekBar) findViewById(R.id.epub_goto_seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		nextPage = (ImageView) findViewById(R.id.epub_page_down);
		previousPage = (ImageView) findViewById(R.id.epub_page_up);
		nextPage.setOnClickListener(this);
		previousPage.setOnClickListener(this);
		
		seekbarSetup();
	}
	
	
	/**
	 * The bar's maximum is the chapter count itself, so positions run from 0 to the count
	 * inclusive. For example, with 10 chapters the thumb starts at the reader's current index and
	 * next is disabled only at 10.
	 */
	public void seekbarSetup() {
		
		totalchapter = manager.getChaptersCount();
		int index=reader.getChapterIndex();
		
		seekBar.setMax(totalchapter);
		seekBar.setFocusable(true);
		seekBar.setProgressAndThumb(index);
		seekBar.lastProgress = index;
		
		enableNextPage(index);
		enablePreviousPage(index);
	}


	/**
	 * Left empty so dragging does not load pages; the chapter changes only in onStopTrackingTouch,
	 * when the thumb is released.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int v=seekBar.getProgress();
		updateChanges(v);
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Arrows step from the bar's current progress without clamping. They rely on
		// enableNextPage and enablePreviousPage having disabled the arrow at each end.
		if (v.getId()==R.id.epub_page_down) {
			int s=seekBar.getProgress();
			updateChanges(s+1);
		
		} else if (v.getId()==R.id.epub_page_up) {
			int s=seekBar.getProgress();
			updateChanges(s-1);	
		}		
	}
	
	   
	/**
	 * The reader's index is set before loadBookPage runs, and lastProgress is kept equal to the
	 * new thumb position.
	 */
	void updateChanges(int s) {
		
		reader.setChapterIndex(s);         
		seekBar.setProgressAndThumb(s);				
		seekBar.lastProgress = s;	
		
		enableNextPage(s);
		enablePreviousPage(s);
		reader.loadBookPage(s);
	}
	
	
	/**
	 * Syncs the thumb and lastProgress from the reader's current chapter without loading a page or
	 * changing the arrow states.
	 */
	void updateSeekbarText() {
		
		seekBar.setProgressAndThumb(reader.getChapterIndex());				
		seekBar.lastProgress = reader.getChapterIndex();	
	}
	
	
	/**
	 * Disables next only at exactly totalchapter, while previous is disabled at 0 or any negative
	 * value.
	 */
	void enableNextPage(int currentPage){

	    if (currentPage==totalchapter) {
	    	nextPage.setEnabled(false);
	    } else {
	    	nextPage.setEnabled(true);
	    }
	}	
	
	void enablePreviousPage(int currentPage){

	    if (currentPage<=0) {
	    	previousPage.setEnabled(false);
	    } else {
	    	previousPage.setEnabled(true);
	    }
	}


	/**
	 * Dismisses, then removes managed dialog id 3 from the reader, so a later showDialog with that
	 * id creates a new instance and rereads the chapter state.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if(Logger.isDebugLevel())
			Logger.debug(this.getClass(), "Inside GoToDialog onCancel");
		dismiss();
		reader.removeDialog(3);
		
		
	}
}
