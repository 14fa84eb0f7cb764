/*
 * Bottom-anchored dialog for jumping to a page, made of a seek bar whose positions run from 0 to
 * totalPage - 1, a page label, and next and previous buttons. currentPage is the shared state.
 * Dragging updates it and the label, while releasing the bar or tapping a button passes it to the
 * controller's jumpToPage. Position 0 is labelled with the cover prefix string instead of a
 * number, and the dialog dismisses itself when stopped.
 */
package com.zendanor.bowker.android.reader.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;

import org.ebookdroid.ui.viewer.IActivityController;

public class ReaderDialog  extends Dialog implements OnClickListener{

	private SeekBar dialogSeekBar;
	private int currentPage;
	private int totalPage;
	private Context context;
	private Activity activity;
	private SeekBar.OnSeekBarChangeListener gotoSeekBarListener;
	private TextView pgNo;
	private IActivityController base;
	ImageView nextPage,previousPage;
	
	public ReaderDialog(Context context,Activity activity,IActivityController base) {
		super(context , R.style.Theme_AnimatedTransparentFromBottom);
		this.context = context;
		this.activity = activity;
		this.base = base;
	}
	
	
	/**
	 * currentPage and totalPage must be set here or through the setters before the dialog is
	 * shown, since onCreate sizes the seek bar from them.
	 */
	public ReaderDialog(Context context,Activity activity,IActivityController base,int currentPage, int totalPage) {
		super(context , R.style.Theme_AnimatedTransparentFromBottom);
		this.context = context;
		this.activity = activity;
		this.base = base;
		this.currentPage = currentPage;
		this.totalPage = totalPage;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.goto_dialog);
		setOwnerActivity(activity);
		final android.view.Window window = getWindow(); 
		window.setGravity(Gravity.BOTTOM);
		dialogSeekBar  =  (SeekBar) findViewById(R.id.goto_seekbar);
		nextPage = (ImageView) findViewById(R.id.icon_last_page);
    	previousPage = (ImageView) findViewById(R.id.icon_first_page);
    	pgNo   = (TextView) findViewById(R.id.goto_page);
		// updateSeekbarText in onStart, which runs right after onCreate, overwrites this text and
		// counts totalPage - 1 as the last page.
		pgNo.setText(new StringBuilder().append(currentPage == 0 ? Integer.toString(1) : Integer.toString(currentPage)).append(" of ").append(totalPage).toString());
		setCanceledOnTouchOutside (true);
		// A max of totalPage - 1 gives totalPage positions starting at 0. For a totalPage of 11,
		// the bar runs from 0 to 10.
		dialogSeekBar.setMax(totalPage - 1);
		dialogSeekBar.setProgress(currentPage);
		
		gotoSeekBarListener = new SeekBar.OnSeekBarChangeListener() 
		{	
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The jump happens only on release, so dragging across pages updates the label
				// without moving the document at each step.
				gotoPage(currentPage);
			}			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}			
			public void onProgressChanged(SeekBar seekBark, int progress, boolean fromUser) {	
				currentPage = progress;
				updateSeekbarText();
			}
		};
		
		dialogSeekBar.setOnSeekBarChangeListener(gotoSeekBarListener);
		
		nextPage.setOnClickListener(this);
    	previousPage.setOnClickListener(this);
    	
	}
	
	@Override
	protected void onStop()
	{
		if (Logger.isDebugLevel()) {
			Log.i("", "stop from goto");
		}
		super.onStop();
		dismiss();
	}
	void updateSeekbarText()
    {
	dialogSeekBar.setProgress(currentPage);
	// For a totalPage of 11 and a currentPage of 5, this shows 5 of 10. At position 0 it shows the
	// cover prefix string followed by of 10.
	pgNo.setText(new StringBuilder()
	.append(currentPage == 0 ? getContext().getResources().getString(R.string.book_cover_prefix) : Integer.toString(currentPage))
	.append(" of ").append(totalPage - 1).toString());
	enableNavigationButton();
    }
	
	void enableNavigationButton()
    {
    	enableNextPage();
    	enablePreviousPage();    	
    }
    
    void enableNextPage()
    {
    	// The last position is totalPage - 1, which matches the seek bar max set in onCreate.
    	if(currentPage == totalPage - 1)
    		nextPage.setEnabled(false);
    	else
    		nextPage.setEnabled(true);
    }
    
    void enablePreviousPage()
    {
    	if(currentPage == 0)
    		previousPage.setEnabled(false);
    	else
    		previousPage.setEnabled(true);    		
    }

	
	public int getTotalPage() {
		return totalPage;
	}


	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}


	public int getCurrentPage() {
		return currentPage;
	}


	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}


	@Override
    protected void onStart()
	{
		if (Logger.isDebugLevel()) {
			Log.i("", "start from goto");
		}

		updateSeekbarText();
		super.onStart();

	}


	@Override
	public void onClick(View v) {
		// Each button moves one page and jumps at once. enableNavigationButton disables the next
		// button at the last position and the previous button at 0.
		if (v == nextPage) {
			currentPage++;
			gotoPage(currentPage);
			if (Logger.isDebugLevel()) {
				Log.i("", "Next page has been clicked");
			}
		}
			if (v == previousPage) {
				currentPage--;
				gotoPage(currentPage);
				if (Logger.isDebugLevel()) {
					Log.i("", "Previous page has been clicked");
				}
			}
	}
	
	/**
	 * Refreshes the seek bar, label and buttons first, then asks the controller to show the page.
	 * The seek bar position is passed unchanged as the page number.
	 */
	void gotoPage(int pageNumber){
		updateSeekbarText();	
		this.base.jumpToPage(pageNumber, 0, 0, false);
	}


}
