/*
 * Renders book content in a WebView with JavaScript enabled, a JavaScriptInterface bridge
 * registered under its own name, and this view as its own long-click listener. Highlights and
 * notes are made in two steps: makeHilight or makeNote stores a placeholder selection record
 * through EPUBManager, tags the page selection with the class "dt" plus the new id via a Hilite
 * script, and updateHighlightFromJavascript or updateNoteFromJavaScript then fills that record in.
 * The fields highlight_color, highlight_class, noteData and the two new-selection ids carry state
 * between those steps, so each update call must follow its matching make call. Color changes and
 * removal recover the record id by parsing it back out of the class name.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.ioffline.security.Security;
import com.zendanor.ioffline.security.SecurityProvider;

import java.util.Date;

public class CustomWebView extends WebView implements View.OnLongClickListener {
	

public boolean isloaded=false;
public boolean isSearch = false;
public boolean ontouch=false;  
public boolean isprevious=false; 
public boolean isbookmark=false;
public String percentage = "";
public boolean isanchorLink = false;
public boolean isHighlightLink = false;
public boolean isSecondHighlightLink = false;
public boolean pagenavigation = false;
public int pagetonavigate = 0;
public String noteData = "";
/**
 * The five hex colors, the underline keyword and the remove keyword are passed as the second
 * argument of the Hilite calls and also stored as the record's selection color.
 */
public String color_code1 =  "#dfbdf9";
public String color_code2 =  "#78b4f3";
public String color_code3 =  "#91ec88";
public String color_code4 =  "#ffff55";
public String color_code5 =  "#ff5b3b";
public String color_underline =  "underline";
public String color_remove =  "removehighlight";
/**
 * Values 1 to 5 pick color_code1 to color_code5 and 6 picks color_underline in makeHilight and
 * makeNote; any other value leaves the script empty and highlight_color unchanged.
 */
public int selected_highlight_color = 1;
public String search_word;
public String highlight_color;
public String highlight_class;
protected int contentWidth=0;
public ServiceClient client;
protected Context ctx;
public CustomWebViewClient webViewClient;
public float y1;
public float y2;
public String anchortag;
public String highlighttag;
Security mSecurity;

	/** Java script interface */
	private JavaScriptInterface mJavaScriptInterface;

	/** WebSettings */
	private WebSettings mWebviewSetting;

	/** The over scroll left */
	private boolean mIsOverScrollLeft;

	/** The over scroll right */
	private boolean mIsOverScrollRight;

	/** The over scroll top */
	private boolean mIsOverScrollTop;

	/** The over scroll bottom */
	private boolean mIsOverScrollBottom;
	
	public boolean rangyload=false;
	public boolean islongtouch=false;
	
	/**
	 * Hold the ids returned by addEpubSelection in the latest makeHilight or makeNote call; they
	 * stay -1 until the first such call, and the matching update method looks its record up by
	 * them.
	 */
	private int newHighlightSelectionId=-1;
	private int newNoteSelectionId=-1;
	
	public CustomWebView(Context context) {
		super(context);
		init();
	}
	
	public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * All three constructors end here. The security module is created before the WebViewClient,
     * which receives it, and the bridge is added under the name its own getInterfaceName returns.
     */
    @SuppressLint("NewApi")
	private void init(){
    	ctx = this.getContext();	
    	client = BookstoreClient.getInstance(ctx);
    	mSecurity = SecurityProvider.getSecurityModule(ctx, 0);
		mWebviewSetting = this.getSettings();
		mWebviewSetting.setJavaScriptEnabled(true);
		mWebviewSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebviewSetting.setAllowFileAccess(true);

		 // TEXT_AUTOSIZING exists only from API 19, so older devices keep the default layout
		 // algorithm; the lint suppression above covers this call.
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			 mWebviewSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

		mWebviewSetting.setSupportZoom(false);
		this.setWebChromeClient(new CustomChromeClient(getContext()));
		webViewClient = new CustomWebViewClient(getContext(), mSecurity);
		this.setWebViewClient(webViewClient);
		mJavaScriptInterface = new JavaScriptInterface(this, ctx);
		addJavascriptInterface(mJavaScriptInterface, mJavaScriptInterface.getInterfaceName());
		this.setOnLongClickListener(this);
    }

    /**
     * Wraps the code in an immediately invoked function and loads it as a javascript: URL, so
     * "a()" becomes "javascript:(function() { a()})()" and any variables it declares stay local to
     * that function.
     */
    public void injectJavaScript(String javascript) {
        loadUrl("javascript:(function() { "
                + javascript
                + "})()");
    }
    
    @Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void flingScroll(int vx, int vy) {
		Logger.debug(getClass(), "flingScroll is called");
		super.flingScroll(vx, vy);
		// After the fling starts, this reports a scroll change whose old and new positions are
		// equal.
		onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
	}
	
	

	/**
	 * Any exception thrown by the superclass's touch handling is swallowed and the event is
	 * reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean bRet = true;
		try {
			bRet = super.onTouchEvent(ev);
		} catch (Exception e) {
			bRet = true;
		}
		return bRet;
	}
	
	public boolean isOverScrollBottom() {
		return mIsOverScrollBottom;
	}

	public boolean isOverScrollTop() {
		return mIsOverScrollTop;
	}

	public boolean isOverScrollRight() {
		return mIsOverScrollRight;
	}

	public boolean isOverScrollLeft() {
		return mIsOverScrollLeft;
	}

	@Override
	public void createContextMenu(ContextMenu menu) {
		super.createContextMenu(menu);
	}

	public JavaScriptInterface getJavaScriptInterface() {
		return mJavaScriptInterface;
	}

	/**
	 * Returning false leaves the long click unconsumed, so the WebView's own long-press handling
	 * still runs.
	 */
	public boolean onLongClick(View v) {
		onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
		System.out.println("Inside On Longpress CustomWebView");
		return false;
	}

	/**
	 * The placeholder record is inserted before highlight_class and highlight_color are set here,
	 * so it first stores the values from the previous call; updateHighlightFromJavascript later
	 * overwrites them. Example: color 2 and new id 17 give class "dt17" and the script
	 * "Hilite.makeHighlight('dt17','#78b4f3');".
	 */
	public void makeHilight(){

		   
		newHighlightSelectionId=insertHighlight(null,null);
		String highlight_class = "dt"+newHighlightSelectionId;
		String highlight = "";
		this.highlight_class = highlight_class;
		switch(selected_highlight_color)   
        {            
			case 1:
				this.highlight_color = color_code1;
				highlight = "Hilite.makeHighlight('"+highlight_class+"','"+color_code1+"');";
				break;
			case 2: 
				this.highlight_color = color_code2;
				highlight = "Hilite.makeHighlight('"+highlight_class+"','"+color_code2+"');";
				break;
			case 3:
				this.highlight_color = color_code3;
				highlight = "Hilite.makeHighlight('"+highlight_class+"','"+color_code3+"');";
				break;
			case 4:
				this.highlight_color = color_code4;
				highlight = "Hilite.makeHighlight('"+highlight_class+"','"+color_code4+"');";
				break;
			case 5:
				this.highlight_color = color_code5;
				highlight = "Hilite.makeHighlight('"+highlight_class+"','"+color_code5+"');";
				break;
			case 6:
				this.highlight_color = color_underline;
				highlight = "Hilite.makeHighlight('"+highlight_class+"','"+color_underline+"');";
				break;
        }
    	JavaScriptInterface.loadJavascript(highlight,this);
	}

	/**
	 * Same two-step flow as makeHilight but with Hilite.makeNote. insertNote runs before noteData
	 * is replaced, so the placeholder holds the previous note text and a null page tag until
	 * updateNoteFromJavaScript fills them.
	 */
	public void makeNote(String note_data){
		newNoteSelectionId=insertNote(null,null,null);
		String highlight_class = "dt"+newNoteSelectionId;
		this.highlight_class = highlight_class;
		this.noteData = note_data;
		String highlight = "";
		switch(selected_highlight_color)   
        {            
			case 1: 
				this.highlight_color = color_code1;
				highlight = "Hilite.makeNote('"+highlight_class+"','"+color_code1+"');";
				break;
			case 2: 
				this.highlight_color = color_code2;
				highlight = "Hilite.makeNote('"+highlight_class+"','"+color_code2+"');";
				break;
			case 3:
				this.highlight_color = color_code3;
				highlight = "Hilite.makeNote('"+highlight_class+"','"+color_code3+"');";
				break;
			case 4:
				this.highlight_color = color_code4;
				highlight = "Hilite.makeNote('"+highlight_class+"','"+color_code4+"');";
				break;
			case 5:
				this.highlight_color = color_code5;
				highlight ="Hilite.makeNote('"+highlight_class+"','"+color_code5+"');";
				break;
			case 6:
				this.highlight_color = color_underline;
				highlight = "Hilite.makeNote('"+highlight_class+"','"+color_underline+"');";
				break;
        }
    	JavaScriptInterface.loadJavascript(highlight,this);
	}
	
	/**
	 * Selection type 1 marks a highlight and type 2 a note; server id 0 and status 1 are set on
	 * every new record. The returned id is whatever addEpubSelection gives back and becomes the
	 * "dt" class suffix.
	 */
	public int insertHighlight(String range, String epubTextData){
		EPUBManager manager = EPUBManager.getInstance();
		EpubSelectionItem highlightitem = new EpubSelectionItem();
		highlightitem.setSelectionType(1);
		highlightitem.setBookId(manager.getShelfItem().getId());
		highlightitem.setOpfId(manager.getOpfId());
		highlightitem.setSelectionRange(range);
		highlightitem.setSelectionDisplayText(epubTextData);
		highlightitem.setSelectionColor(highlight_color);
		highlightitem.setSelectionCreationDate(todaysDateString());
		highlightitem.setPageTag(highlight_class);
		highlightitem.setServerId(0);
		highlightitem.setStatus(1);
		return manager.addEpubSelection(highlightitem);
	}
	
	/**
	 * Produces the current time as a decimal count of milliseconds since the epoch, not a
	 * formatted date.
	 */
	private String todaysDateString() {
	      Date dateTime = new Date();
	      long timeInMilliseconds = dateTime.getTime();
	      return (new StringBuilder().append(timeInMilliseconds)).toString();
	}
	
	/**
	 * Every "dt" in the class name is removed before parsing, so "dt17" gives id 17. A non-numeric
	 * name leaves id null, and any exception from the lookup or update is caught and printed.
	 */
	public void updateHighlight(final String classname,final String color){
		String selectionId = classname.replace("dt", "");
		Integer id=null;
		try{
			id=Integer.parseInt(selectionId);
		}catch(NumberFormatException nfe){
			
		}
		EPUBManager manager = EPUBManager.getInstance();
		EpubSelectionItem highlightitem=manager.getEpubSelectionItem(id);
		try{
			highlightitem.setSelectionColor(color);
			// Records that already have a server id get their updated flag cleared; records with
			// server id 0 keep it as is.
			if(highlightitem.getServerId().intValue()>0)
				highlightitem.setUpdated(false);
			manager.updateEpubSelection(highlightitem);
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Fills in the placeholder found by newHighlightSelectionId with the current color and class,
	 * the range, the text, the opf id and the current TOC title. Any exception, such as a missing
	 * record, is caught and printed.
	 */
	public void updateHighlightFromJavascript(final String range,final String text){
		
		EPUBManager manager = EPUBManager.getInstance();
		EpubSelectionItem highlightitem=manager.getEpubSelectionItem(Integer.valueOf(newHighlightSelectionId));
		try{
			highlightitem.setSelectionColor(highlight_color);
			highlightitem.setPageTag(highlight_class);
			highlightitem.setSelectionRange(range);
			highlightitem.setSelectionType(1);
			highlightitem.setSelectionDisplayText(text);
			String titleid=manager.getOpfId();
			System.out.println("Title id is ::"+titleid);
			highlightitem.setOpfId(titleid);
			String titleName = manager.getTocItem().getTitle();
			System.out.println("Title name is ::"+titleName);
			highlightitem.setSelectionDisplayTitle(titleName);
			if(highlightitem.getServerId().intValue()>0)
				highlightitem.setUpdated(false);
			
			// Null or empty text means nothing was selected, so the placeholder is deleted rather
			// than kept as an empty highlight.
			if(text!=null&&!text.equals(""))
			      manager.updateEpubSelection(highlightitem);
			else 
				manager.deleteEpubSlectionItem(newHighlightSelectionId);
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * The note argument becomes the page tag, while the note text itself comes from the noteData
	 * field.
	 */
	public int insertNote(String range, String epubTextData, String note){
		EPUBManager manager = EPUBManager.getInstance();
		EpubSelectionItem mNoteItem = new EpubSelectionItem();
		mNoteItem.setBookId(manager.getShelfItem().getId());
		mNoteItem.setOpfId(manager.getOpfId());
		mNoteItem.setSelectionRange(range);
		mNoteItem.setSelectionType(2);
		mNoteItem.setSelectionDisplayText(epubTextData);
		mNoteItem.setSelectionCreationDate(todaysDateString());
		mNoteItem.setSelectionNotes(noteData);
		mNoteItem.setPageTag(note);
		mNoteItem.setSelectionColor(highlight_color);
		mNoteItem.setServerId(0);
		mNoteItem.setStatus(1);
		mNoteItem.setUpdated(false);
		return manager.addEpubSelection(mNoteItem);
	}
	
	/**
	 * Rewrites the placeholder found by newNoteSelectionId, using selID as the page tag and the
	 * noteData set by makeNote as the note text. Server id is reset to 0 here.
	 */
	public void updateNoteFromJavaScript(final String range,final String text,final String selID){
		
		EPUBManager manager = EPUBManager.getInstance();
		EpubSelectionItem mNoteItem = manager.getEpubSelectionItem(Integer.valueOf(newNoteSelectionId));
		mNoteItem.setSelectionType(2);
		mNoteItem.setBookId(manager.getShelfItem().getId());
		mNoteItem.setOpfId(manager.getOpfId());
		mNoteItem.setSelectionRange(range);
		mNoteItem.setSelectionType(2);
		mNoteItem.setSelectionDisplayText(text);
		mNoteItem.setOpfId(manager.getOpfId());
		mNoteItem.setSelectionDisplayTitle(manager.getTocItem().getTitle());
		mNoteItem.setSelectionNotes(noteData);
		mNoteItem.setPageTag(selID);
		mNoteItem.setSelectionColor(highlight_color);
		mNoteItem.setServerId(0);
		mNoteItem.setStatus(1);
		// With null or empty text the record is deleted and Hilite.removeNote is run for the same
		// "dt" class, so the page marker is removed along with it.
		if(text!=null&&!text.equals(""))
		      manager.updateEpubSelection(mNoteItem);
		else {
			manager.deleteEpubSlectionItem(newNoteSelectionId);
			
			String highlight = "Hilite.removeNote('dt"+newNoteSelectionId+"');";
	    	JavaScriptInterface.loadJavascript(highlight,this);
	    }
	}
	
	/**
	 * A null class name leaves selectionId null; parseInt then throws NumberFormatException, which
	 * is caught, so id stays null. Nothing happens when no record is found.
	 */
	public void removeHighlight(final String classname){
		EPUBManager manager = EPUBManager.getInstance();
		EpubSelectionItem highlightitem=null;
		String selectionId=null;
		if(classname!=null){
			selectionId = classname.replace("dt", "");
			
		}
		Integer id=null;
		try{
			id=Integer.parseInt(selectionId);
		}catch(NumberFormatException nfe){
			
		}
		highlightitem=manager.getEpubSelectionItem(id);
		
		if(highlightitem!=null){
			// A record with a server id is kept with status 0 and its updated flag cleared; a
			// record with server id 0 is deleted outright.
			if(highlightitem.getServerId().intValue()>0){
				highlightitem.setUpdated(false);
				highlightitem.setStatus(0);
				manager.updateEpubSelection(highlightitem);
			}else
				manager.deleteEpubSlectionItem(id);
		}
	}
}
