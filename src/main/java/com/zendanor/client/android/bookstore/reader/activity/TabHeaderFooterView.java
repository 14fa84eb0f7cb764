/*
 * Wraps the note footer bar: the constructor finds the footer inside a given view and then calls
 * initializeButtonViews, which looks up seven highlight image buttons and the edit, delete and
 * cancel buttons. Each button gets a keyed tag holding a string, so one shared click listener
 * passed to setListenerToFooterView can tell the buttons apart. BookmarkCheck then shows or hides
 * only the seven highlight buttons, and the edit, delete and cancel buttons stay visible.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zendanor.client.android.bookstore.reader.R;

public class TabHeaderFooterView {

	
	/**
	 * The root for every button lookup, set once in the constructor; if the given view holds no
	 * noteUI_footer_view this is null and initializeButtonViews throws a NullPointerException.
	 */
	private View mFooterView;
	
	
	/**
	 * Assigned in initializeButtonViews, which the constructor calls, so they are non-null once
	 * construction returns.
	 */
	public ImageView mColorButtonAll,mColorButtonYellow,mColorButtonVoilet,mColorButtonUnderLine,mColorButtonRed,mColorButtonGreen,mColorButtonBlue;
	
	public Button mCancel,mDeleteButton,mEditbutton;
	/**
	 * Public flags starting false; no method of this class reads or changes them.
	 */
	public boolean isEditMode = false;
	public boolean isCancel = false;
	
	public TabHeaderFooterView(View view)
	{
		// View.findViewById also matches the view itself, so the footer returned by of() is found
		// again here and not searched for among its children.
		mFooterView = view.findViewById(R.id.noteUI_footer_view);
		initializeButtonViews();
	}
	
	
	/**
	 * The footer an activity's own layout holds (the tab screens); an activity whose layout has
	 * none (BookmarkActivity, which has its own edit button) gets one that is not shown.
	 */
	public static TabHeaderFooterView of(Activity activity) {
		View footer = activity.findViewById(R.id.noteUI_footer_view);
		return new TabHeaderFooterView(footer != null ? footer
				: LayoutInflater.from(activity).inflate(R.layout.tab_color_footer, null));
	}

	/**
	 * Sets the listener to the footer view.
	 * @param onClickListener - Click listener.
	 */
	public void setListenerToheaderFooterView(View.OnClickListener onClickListener)
	{
		// Sets a listener on the footer container itself, separate from the per-button listeners
		// below.
		mFooterView.setOnClickListener(onClickListener);
	}
	
	/**
	 * Sets the listener to the buttons of the footer view.
	 * @param onClickListener - Click listener.
	 */
	public void setListenerToFooterView(View.OnClickListener onClickListener)
	{
		
		// The same listener goes to all ten buttons, so it must read the keyed tag to know which
		// one was pressed.
		mColorButtonVoilet.setOnClickListener(onClickListener);
		mColorButtonBlue.setOnClickListener(onClickListener);
		mColorButtonRed.setOnClickListener(onClickListener);
		mColorButtonYellow.setOnClickListener(onClickListener);
		mColorButtonUnderLine.setOnClickListener(onClickListener);
		mColorButtonGreen.setOnClickListener(onClickListener);
		mColorButtonAll.setOnClickListener(onClickListener);
		
		mEditbutton.setOnClickListener(onClickListener);
		mCancel.setOnClickListener(onClickListener);
		mDeleteButton.setOnClickListener(onClickListener);
		
	}
	
	/**
	 * Initializes all the buttons contained in the footer view and tags them.
	 */
	public void initializeButtonViews()
	{
	    // Each id must exist in the footer layout and be of the cast type, or the cast or the
	    // following setTag fails.
	    mColorButtonVoilet = (ImageView) mFooterView.findViewById(R.id.hilight_color1);
	    // The tag key comes from EpubSelectionListener and the value is the string the listener
	    // reads back.
	    mColorButtonVoilet.setTag(EpubSelectionListener.VIEW_COLOR_CODE1, "#dfbdf9");
	    mColorButtonBlue = (ImageView) mFooterView.findViewById(R.id.hilight_color2);
	    mColorButtonBlue.setTag(EpubSelectionListener.VIEW_COLOR_CODE2, "#78b4f3");
	    mColorButtonGreen = (ImageView) mFooterView.findViewById(R.id.hilight_color3);
	    mColorButtonGreen.setTag(EpubSelectionListener.VIEW_COLOR_CODE3,  "#91ec88");
	    mColorButtonYellow = (ImageView) mFooterView.findViewById(R.id.hilight_color4);
	    mColorButtonYellow.setTag(EpubSelectionListener.VIEW_COLOR_CODE4, "#ffff55");
	    mColorButtonRed = (ImageView) mFooterView.findViewById(R.id.hilight_color5);
	    mColorButtonRed.setTag(EpubSelectionListener.VIEW_COLOR_CODE5, "#ff5b3b");
	    mColorButtonUnderLine = (ImageView) mFooterView.findViewById(R.id.hilight_underline);
	    mColorButtonUnderLine.setTag(EpubSelectionListener.VIEW_COLOR_CODE6, "underline");
	    mColorButtonAll = (ImageView) mFooterView.findViewById(R.id.hilight_color_all);
	    mColorButtonAll.setTag(EpubSelectionListener.VIEW_COLOR_CODE7, "all_color");
	    
	    // The three action buttons are tagged the same way, with the strings edit, delete and
	    // cancel.
	    mEditbutton = (Button) mFooterView.findViewById(R.id.editbutton);
	    mEditbutton.setTag(EpubSelectionListener.VIEW_EDIT_BUTTON, "edit");
	    mDeleteButton =  (Button) mFooterView.findViewById(R.id.deletebutton);
	    mDeleteButton.setTag(EpubSelectionListener.VIEW_DELETE_BUTTON, "delete");
	   
	    mCancel =(Button) mFooterView.findViewById(R.id.cancelbutton);
	    mCancel.setTag(EpubSelectionListener.VIEW_CANCEL_BUTTON, "cancel");
	    
	}
	
	/**
	 * Hides the highlight buttons for a bookmark, shows them otherwise.
	 */
	public void BookmarkCheck(boolean bookmark)
	{
		// INVISIBLE keeps each button's layout space, so the edit, delete and cancel buttons do
		// not shift when the highlight buttons hide.
		if(bookmark)
		{
			mColorButtonVoilet.setVisibility(View.INVISIBLE);
			mColorButtonBlue.setVisibility(View.INVISIBLE);
			mColorButtonGreen.setVisibility(View.INVISIBLE);
			mColorButtonYellow.setVisibility(View.INVISIBLE);
			mColorButtonRed.setVisibility(View.INVISIBLE);
			mColorButtonUnderLine.setVisibility(View.INVISIBLE);
			mColorButtonAll.setVisibility(View.INVISIBLE);
		}else
		{
			mColorButtonVoilet.setVisibility(View.VISIBLE);
			mColorButtonBlue.setVisibility(View.VISIBLE);
			mColorButtonGreen.setVisibility(View.VISIBLE);
			mColorButtonYellow.setVisibility(View.VISIBLE);
			mColorButtonRed.setVisibility(View.VISIBLE);
			mColorButtonUnderLine.setVisibility(View.VISIBLE);
			mColorButtonAll.setVisibility(View.VISIBLE);
		}
		
	}
	
}
