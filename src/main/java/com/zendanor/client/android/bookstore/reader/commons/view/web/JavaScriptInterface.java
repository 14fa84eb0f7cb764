/*
 * Exposes Java methods to scripts running in the reader's CustomWebView, and injects the page
 * functions that call them. injectJavascript declares global functions through javascript: URLs.
 * Those functions measure the horizontally paged chapter and report back through the TextSelection
 * object. Its setPageCount, setCurrentpage and getBookmarkMarkCollection methods push sizes and
 * positions into the EPUBManager singleton and the EPUPReader activity. Search, highlight and note
 * callbacks update public fields or hand work to the reader view. Bridge calls arrive off the UI
 * thread, so WebView and activity work is posted back through reader.post or runOnUiThread.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.activity.EpubBookmarkUtil;
import com.zendanor.client.android.bookstore.reader.activity.Utility;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

public class JavaScriptInterface { 
	/**
	 * The injected scripts call bridge methods through a global named TextSelection. So this
	 * value, returned by getInterfaceName, has to be the name under which this object is exposed
	 * to the page.
	 */
	private final String interfaceName = "TextSelection";; 
    private final static String TAG = "TextSelectionJavascriptInterface"; 
	/**
	 * Viewport height reported by the page through setHeight; it stays zero until that call
	 * arrives.
	 */
	private int height;
	/**
	 * Match count from the last search: -1 until searchCount first runs, then the number the page
	 * reported.
	 */
	public int count=-1;
	/**
	 * Last body text pushed by the page through setBodyContent; it may be null, and getBodycontent
	 * returns it exactly as stored.
	 */
	public String bodycontent;
	Context mContext;
	private EpubBookmarkUtil mBookmarkUtil;
	/**
	 * Set to true by setLoadRangy when the page reports the flag; nothing in this class ever sets
	 * it back to false.
	 */
	public boolean rangy=false;
	public CustomWebView reader;
	private int width;
	/**
	 * Position within the search results: -1 until a search count arrives, then reset to 0 on each
	 * new count.
	 */
	public int currentpoint=-1;
	/**
	 * The context is cast to EPUPReader in getBookmarkMarkCollection and removeMergeHighlights, so
	 * it must be that activity for those calls to work.
	 */
	public JavaScriptInterface(CustomWebView reader,Context context)
	{
		this.reader=reader;
		mContext=context;
	}
  @JavascriptInterface
  public void  callback(String jPageWidth)
  {
     System.out.println("Page Width === " + jPageWidth + "view width-=" + reader.getWidth());
  }
  

 @JavascriptInterface
  public void log(String message){
    Log.w("javascript", message);
  }
  
  @JavascriptInterface
  public void showHTML(String html){
    String some_keyword = "some keyword";

    
    if(html.contains(some_keyword)){
    }
  }
  
  @JavascriptInterface
  public void getBookmarkMarkCollection(String horizontalcontentLength, String pageWidth){
	  
	  // Both arguments come from getScrollwidth or getBookmarkPoint as the page's scrollWidth and
	  // innerWidth. They are parsed as floats, so non-numeric text throws NumberFormatException.
	  // The values go to the activity together with the current chapter id and the shelf item id.
	  EPUBManager manager = EPUBManager.getInstance ();
		((EPUPReader) mContext).onLoadPageFinished (manager.getOpfId(),manager
				.getShelfItem().getId(),Float.parseFloat(horizontalcontentLength),Float.parseFloat(pageWidth));
  }
  @JavascriptInterface
  public void searchCount(String data){
	  // Integer.parseInt throws on non-numeric text before any toast is shown. A count of 0 shows
	  // "No results found." and 3 shows "3 results found.". Either way currentpoint then resets to
	  // 0, the match doHighlight anchors as search0.
	  count=Integer.parseInt(data);
	    if(count==0)
	    {
	    	Toast t=Toast.makeText(reader.getContext(), "No results found.", Toast.LENGTH_SHORT);
		    t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		    t.show(); 
	    }
	    else
	    {
	    	Toast t=Toast.makeText(reader.getContext(), data+" results found.", Toast.LENGTH_SHORT);
		    t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		    t.show();  
	    }
	    currentpoint=0;
	    System.out.println("Search Count::"+data);
	  }

  @JavascriptInterface
  public void setHeight(String h)
  {
	  // Parsed as an int, so a fractional value such as "640.5" throws NumberFormatException.
	  this.height=Integer.parseInt(h);
	  System.out.println("Webview height in JavaScriptInterface::"+this.height);;
  }
  
  @JavascriptInterface
  public int getHeight()
  {
	  return this.height;
  }
  
  @JavascriptInterface
  public void setBodyContent(String data)
  {
	  this.bodycontent=data;
	  if(bodycontent!= null) {
		  System.out.println("Body Content was set::");	
	  } else{
		  System.out.println("Body Content was NULL::");
	  }
  }  
  @JavascriptInterface
  public void jsError(String error){
 // Script errors are written only when the shared logger is at debug level; otherwise they are
 // dropped.
 if (Logger.isDebugLevel()) {
	  Logger.debug(EPUPReader.class, " Java Script Message :- " + error);
    }
	  }
  @JavascriptInterface
  public void setLoadRangy(String flag)
  {
	  // Only the exact string "true" sets the flag; "TRUE" or "false" leave it as it was.
	  if(flag.equals("true"))
	  {
		  rangy=true;
	  }
  }
  @JavascriptInterface
  public void showLog(String text)
  {
	 String returnedText = "returned Text: " + text;
	  System.out.println(returnedText);
  }
  @JavascriptInterface
  public void setPageCount(String pageCount,String width,String height,String totalContentWidth )
  {
	 
	  EPUBManager manager=EPUBManager.getInstance();  
	  
	  // The chapter page count is stored on every call that carries one. getScrollwidth rounds up,
	  // so scrollWidth 2500 over innerWidth 800 gives 4. getBookmarkPoint rounds down and would
	  // report 3 for the same sizes.
	  if(pageCount != null) {
		  System.out.println("Number of Page::"+ "and contentWidth" +pageCount + "::--" + totalContentWidth);	
		  final int no = Integer.parseInt(pageCount);
		  manager.setChapterPageCount(no);
	  }
	  // Sizes are recorded, and the book-wide page count is started, only while the manager's
	  // initialised flag is set. Clearing the flag below means later chapter reports change only
	  // the chapter page count until something sets the flag again.
	  if(manager.isBookintialized())
	  {	
		 
		  // Each size is checked for null on its own, so a missing one simply skips that setter on
		  // the manager.
		  if(width!=null)
		  {
		  final Float w=Float.parseFloat(width);
		  manager.setWebviewWidth(w); }
		 
		 if(height!=null) {
		  final Float h=Float.parseFloat(height);
		  manager.setWebviewHeight(h);
		 }
		 
		 if(totalContentWidth!=null)
		 {	 final Float contentWidth=Float.parseFloat(totalContentWidth);
			 manager.setWebviewContentWidth(contentWidth);
		 }
		
		 	manager.setBookintialized(false);
		 	// Bridge calls do not arrive on the UI thread, where the count's WebView must be made.
		 	final EPUPReader epubReader = manager.getActivity();
		 	epubReader.runOnUiThread(new Runnable() {
		 		public void run() {
		    epubReader.startBookPageCount();
		 		}
		 	});
	  }
  }
  @JavascriptInterface
  public void showImages(String path)
  {
	  // Called by the click listener that addImageListener installs; the activity's image shelf is
	  // opened on the UI thread.
	  final EPUPReader epubReader = EPUBManager.getInstance().getActivity();
	  epubReader.runOnUiThread(new Runnable() {
		  public void run() {
			  epubReader.showImageshelf();
		  }
	  });
  }
  @JavascriptInterface
  public void setCurrentpage(String page)
  {
	  // A null page is ignored; otherwise it is parsed as an int and becomes the manager's current
	  // page, as computed by the scroll scripts.
	  if(page != null)
	  {
		  System.out.println("Number of Page::"+page);	 
		  int pageNumber = Integer.parseInt(page);
		  EPUBManager manager=EPUBManager.getInstance();  
		  manager.setCurrentpage(pageNumber);
	  }
  }
  
  @JavascriptInterface
  public void addHighLightToDatabase(String range, String text) {
	  // The range and selected text go straight to the reader view; nothing is parsed or checked
	  // here.
	  reader.updateHighlightFromJavascript(range, text);
  }
  
  @JavascriptInterface
  public void addNoteToDatabase(String range, String text, String noteid) {
	  reader.updateNoteFromJavaScript(range, text,noteid);
  }
  
  /**
   * Called when the page merges overlapping selections. removedClasses is a comma-separated list
   * of class names such as "dt4,dt7", and newClass names the surviving selection, whose numeric id
   * getEpubSelectionId extracts. The survivor takes over the notes of removed notes, is repainted
   * if it was a highlight, and is saved through the manager. Then each removed class is removed
   * from the view. Null or empty removedClasses does nothing; a null newClass skips the merge but
   * still removes the listed classes.
   */
  @JavascriptInterface
  public void removeMergeHighlights(String removedClasses, String newClass) {
	  if(removedClasses != null && !removedClasses.equals("")){
		  String[] strClazz = removedClasses.split(",");
		  if(newClass != null){
			  EPUBManager manager = EPUBManager.getInstance();
			 EpubSelectionItem mergedSelectionClazz = manager.getEpubSelectionItem(getEpubSelectionId(newClass));
			 // selection type 2 is a note, 1 is a highlight
			 if (mergedSelectionClazz.getSelectionType().intValue() == 2) {
				 // When the survivor is a note, each removed note's text is put in front with a
				 // space, so removed "A" and survivor "B" give "A B". Removed highlights, items
				 // without notes and ids that are not found are skipped.
				 for (String clazz : strClazz) {
					EpubSelectionItem epubSelectionItem = manager.getEpubSelectionItem(getEpubSelectionId(clazz));
					if (epubSelectionItem != null) {
						if (epubSelectionItem.getSelectionNotes() != null) {
							if (epubSelectionItem.getSelectionType().intValue() == 2) {
								mergedSelectionClazz.setSelectionNotes(epubSelectionItem.getSelectionNotes() + " "+ mergedSelectionClazz.getSelectionNotes());
							}
						}
					}
				}
			 }else if (mergedSelectionClazz.getSelectionType().intValue() == 1) {
				 // When the survivor is a highlight, its old mark is cleared first. It becomes a
				 // note as soon as any removed item is a note with text. Notes join without a
				 // space and a null survivor note counts as empty, so removed "A" then "B" give
				 // "BA".
				 boolean isNoteOverriden = false;
				 // Every value placed inside a quoted script argument goes through
				 // jsStringContent, so a quote in stored text is escaped instead of closing the
				 // literal.
				 String removeHighlight = "javascript:Hilite.removeHighlight('" + jsStringContent(mergedSelectionClazz.getPageTag()) + "');";
				 loadUrlOnUiThread(removeHighlight);
				 for (String clazz : strClazz) {
						EpubSelectionItem epubSelectionItem = manager.getEpubSelectionItem(getEpubSelectionId(clazz));
						 if (epubSelectionItem != null) {
							if ((epubSelectionItem.getSelectionNotes() != null)
									&& (epubSelectionItem.getSelectionType().intValue() == 2)) {
								mergedSelectionClazz.setSelectionNotes(epubSelectionItem.getSelectionNotes()
										+ (mergedSelectionClazz.getSelectionNotes() != null ? mergedSelectionClazz.getSelectionNotes() : ""));
								mergedSelectionClazz.setSelectionType(2);
								isNoteOverriden = true;
								 Logger.debug(getClass(), "Log for remove hightlight "+epubSelectionItem.getPageTag());
								
							}
							
						}
					}
				 // A survivor that became a note is redrawn as a note, and the activity switches
				 // from the settings window to the note window for its page tag. Otherwise it is
				 // redrawn as a highlight with its stored range and colour.
				 if (isNoteOverriden) {
					 Logger.debug(getClass(), "Log  for remove hightlight"+mergedSelectionClazz.getPageTag());
						loadUrlOnUiThread("javascript:Hilite.applyNoteFromXpath('" + jsStringContent(mergedSelectionClazz.getSelectionRange())
                                + "','" + jsStringContent(mergedSelectionClazz.getPageTag()) + "','" + jsStringContent(mergedSelectionClazz.getSelectionColor())
                                + "');");
						// Copied to a final local so the anonymous Runnable can capture it.
						final EpubSelectionItem item= mergedSelectionClazz;
						((EPUPReader) mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								((EPUPReader) mContext).mHighlightAndNotesHelper
								.closeSettingWindowandOpenNoteWindow(
										item.getPageTag());
							}
						});
					} else {
						loadUrlOnUiThread("javascript:Hilite.applyHighlightFromXpath('" + jsStringContent(jsSelectionRange(mergedSelectionClazz))
	                    + "','" + jsStringContent(mergedSelectionClazz.getPageTag()) + "','" + jsStringContent(mergedSelectionClazz.getSelectionColor())
	                    + "');");
					}
			}
			 // Saved only after its notes and type are settled, so the stored item matches what
			 // the page was told to draw.
			 manager.updateEpubSelection(mergedSelectionClazz);
		  }
		 // Runs whether or not newClass was given, so each listed class, including one that gave
		 // no numeric id, is passed to the view for removal.
		 for (String clazz : strClazz) {
			 reader.removeHighlight(clazz);
		  }
		 Logger.debug(getClass(), "Remove class slection::"+removedClasses);
	  }
  }

  // WebView methods must run on the UI thread; bridge calls arrive on another one.
  private void loadUrlOnUiThread(final String url) {
	  reader.post(new Runnable() {
		  public void run() {
			  reader.loadUrl(url);
		  }
	  });
  }
  
  public String getBodycontent(){
	  return bodycontent;
  }

  public String getInterfaceName(){
     return interfaceName;
  }
  /**
   * Defines pagination(mode), which styles the html element as CSS columns one viewport wide and
   * high, so content flows into horizontal pages. Mode 3 halves the width: innerWidth 800 gives
   * 400px columns, two per screen.
   */
  String pagination="javascript:function pagination(mode) { var d = document.getElementsByTagName('html')[0];var ourH = window.innerHeight; var ourW = window.innerWidth; if(mode == 3){  ourW=Math.floor(ourW/2);}var css='width:'+ourW+'px; height:'+ourH+'px; -webkit-column-gap:0px;-webkit-column-width:'+ourW+'px;-webkit-column-height:'+ourH+'px;';d.setAttribute('style',css);}";
  /**
   * Defines justify(), which sets justified text alignment on the html element.
   */
  String justify="javascript:function justify() { var d = document.getElementsByTagName('html')[0];d.style.textAlign='justify' ;}";
  /**
   * Defines getScrollwidth(direction). The page count is scrollWidth over innerWidth rounded up,
   * and it is reported with the sizes to setPageCount and getBookmarkMarkCollection. For
   * "backward" it jumps to the last page: 2500 over 800 gives 4 pages, page 3, scroll x 2400.
   */
  String scrollwidth="javascript:function getScrollwidth(direction) { var d =document.getElementsByTagName('html')[0].scrollWidth;var ourW = window.innerWidth; var ourH = window.innerHeight; var pageCount = Math.ceil(d/ourW);TextSelection.setPageCount(pageCount,ourW,ourH,d);TextSelection.getBookmarkMarkCollection(d,ourW);if(direction =='backward'){ var ourW = window.innerWidth;var page = pageCount-1;TextSelection.setCurrentpage(page);var x = (ourW*page);window.scroll(x,0);}}";
  /**
   * Defines getBookmarkPoint(percent). The page count is rounded down, and the target page is
   * percent times scrollWidth divided by width, rounded. For example 0.5 of 2400 at width 800 is
   * 1200, page round(1.5) = 2, scroll x 1600.
   */
  String bookmark="javascript:function getBookmarkPoint(percent) { var d =document.getElementsByTagName('html')[0].scrollWidth;var ourW = window.innerWidth; var ourH = window.innerHeight; var pageCount = Math.floor(d/ourW);TextSelection.setPageCount(pageCount,ourW,ourH,d);TextSelection.getBookmarkMarkCollection(d,ourW);var percentage=parseFloat(percent);var scrollwidth=(d*percentage);var page = Math.round(scrollwidth/ourW);TextSelection.showLog(\'page number is\'+page);TextSelection.setCurrentpage(page);var x = (ourW*page);window.scroll(x,0);}";
  /**
   * Defines getAnchorPoint(page), which snaps to the page actually showing. If page times width
   * lies left of pageXOffset, the offset is rounded up to a page, otherwise to the nearest page.
   * Page 2 at width 800 expects 1600, so an offset of 2000 gives page 3.
   */
  String anchorpoint="javascript:function getAnchorPoint(page) { var newpage=page;if(window.pageYOffset!= undefined){var ourW = window.innerWidth; var currentoffset=page*ourW;var xoffset=window.pageXOffset;TextSelection.showLog(\'currentoffset:\'+currentoffset+\' xoffset:\'+xoffset);if(currentoffset < xoffset) {newpage=Math.ceil(xoffset/ourW);}else {newpage=Math.round(xoffset/ourW);}TextSelection.setCurrentpage(newpage);var x = (ourW*newpage);window.scroll(x,0);TextSelection.showLog('Newpage:'+newpage);}}";
  /**
   * Defines gotoLast(), which scrolls vertically so the bottom of the body fills the viewport: a
   * body 3000 high in an 800 viewport scrolls to y 2200.
   */
  String gotolast="javascript:function gotoLast() { var d = document.getElementsByTagName('body')[0];var ourH = window.innerHeight; var fullH = d.offsetHeight; window.scroll(0,fullH-ourH);}";
  /**
   * Defines scrollTo(page,width), which scrolls to page times window.innerWidth: page 3 at 800
   * scrolls to x 2400.
   */
  String scroolto="javascript:function scrollTo(page,width) {var ourW = window.innerWidth;var x = (ourW*page);TextSelection.showLog(\'Inside scrollTo current page is\'+x);window.scroll(x,0);}";
  /**
   * Defines setFont(font), which sets the body's font-family.
   */
  String font1="javascript:function setFont(font) { document.getElementsByTagName('body')[0].style.fontFamily=font;}";
  /**
   * Defines search1(defaultText, htmlbodytext). Its empty start and end tags make doHighlight fall
   * back to its default marker.
   */
  String search = "javascript:function search1(defaultText, htmlbodytext) {highlightStartTag = \"\";highlightEndTag = \"\";return highlightSearchTerms(defaultText, htmlbodytext, true, highlightStartTag, highlightEndTag);}";
  /**
   * Defines highlightSearchTerms, which rewrites document.body.innerHTML with every match marked
   * and then jumps to the first anchor, #search0.
   */
  String highlightSearchTerms = "javascript:function highlightSearchTerms(searchText, htmlbodytext, warnOnFailure, highlightStartTag, highlightEndTag) {searchArray = [searchText];var bodyText = document.body.innerHTML;for (var i = 0; i < searchArray.length; i++) {  bodyText = doHighlight(bodyText, searchArray[i], highlightStartTag, highlightEndTag);}document.body.innerHTML = bodyText;var link=\"#search0\";window.location=link ;return true;}";
  /**
   * Defines doHighlight, a case-insensitive scan of the body HTML. Each match outside a tag and
   * outside a script block is wrapped in a coloured font element that begins with an empty anchor
   * named search0, search1 and so on. A match inside markup is left alone and the scan moves on by
   * one character.
   */
  String dohighlight="javascript:function doHighlight(bodyText, searchTerm, highlightStartTag, highlightEndTag) {if ((!highlightStartTag) || (!highlightEndTag)) {highlightStartTag = \"<font style='color:blue; background-color:yellow;'><a name='search\";highlightEndTag = \"</font>\";}var newText = \"\";var i = -1;var counter=0;var lcSearchTerm = searchTerm.toLowerCase();var lcBodyText = bodyText.toLowerCase();while (bodyText.length > 0) { i = lcBodyText.indexOf(lcSearchTerm, i+1);  if (i < 0) {   newText += bodyText;    bodyText = \"\";  } else {     if (bodyText.lastIndexOf(\">\", i) >= bodyText.lastIndexOf(\"<\", i)) {       if (lcBodyText.lastIndexOf(\"/script>\", i) >= lcBodyText.lastIndexOf(\"<script\", i)) {        newText += bodyText.substring(0, i) + highlightStartTag +counter +\"'></a>\"+ bodyText.substr(i, searchTerm.length) + highlightEndTag;       bodyText = bodyText.substr(i + searchTerm.length);        lcBodyText = bodyText.toLowerCase();        i = -1;        counter=counter+1;      }     } }}return newText;}";
  /**
   * Defines gotoLink(point), which jumps to #search followed by point, matching the counter
   * doHighlight writes.
   */
  String gotolink="javascript:function gotoLink(point) {var link=\"#search\"+point;window.location=link ;}";
  /**
   * Defines gotoAnchor(link), which navigates to the given href.
   */
  String gotoanchor="javascript:function gotoAnchor(link) {TextSelection.showLog('Inside gotoAnchor');window.location.href=link ;}";
  /**
   * Defines gotoHighlightLink(point), which sets the location hash to point.
   */
  String gotoHighlightLink="javascript:function gotoHighlightLink(point) {TextSelection.showLog('Inside gotoHighlight link:'+point);window.location.hash=point;}";
  String scrollAnim="javascript:function autoScrollTo(el) {var scrollY = 0;var distance = 40;var speed = 24;var currentY = window.pageYOffset;var targetY = document.getElementById(el).offsetTop;var bodyHeight = document.body.offsetHeight; var yPos = currentY + window.innerHeight;var animator = setTimeout('autoScrollTo(''+el+'')',24); if(yPos > bodyHeight){clearTimeout(animator); } else { if(currentY < targetY-distance){ scrollY = currentY+distance;window.scroll(0, scrollY); } else { clearTimeout(animator);}}}";
  /**
   * Defines gotoHorizontalHighlightLink(point,page). It jumps to the hash, then snaps like
   * getAnchorPoint, but rounds down instead of to the nearest page when the offset is not past the
   * expected one.
   */
  String gotoHorizontalHighlightLink="javascript:function gotoHorizontalHighlightLink(point,page) {TextSelection.showLog(\'Inside gotoHorizontalHighlightLink page  number is\'+page );window.location.hash=point;var newpage=page;if(window.pageYOffset!= undefined){var ourW = window.innerWidth; var currentoffset=page*ourW;var xoffset=window.pageXOffset;TextSelection.showLog(\'currentoffset:\'+currentoffset+\' xoffset:\'+xoffset);if(currentoffset < xoffset) {newpage=Math.ceil(xoffset/ourW);}else {newpage=Math.floor(xoffset/ourW);}TextSelection.setCurrentpage(newpage);var x = (ourW*newpage);window.scroll(x,0);TextSelection.showLog('Newpage:'+newpage);}}";
  /**
   * Defines addJavascript(), which appends to the head the asset font stylesheet, a fixed
   * non-scalable viewport meta tag, and the asset scripts hilite.js and jquery.js.
   */
  String add="javascript:function addJavascript() { var head= document.getElementsByTagName('head')[0];var element= document.createElement('link');element.setAttribute('rel', 'stylesheet');element.setAttribute('type', 'text/css');element.setAttribute('href', 'file:///android_asset/fonttypes.css');" +
		  				"head.appendChild(element); var viewPortTag=document.createElement('meta'); viewPortTag.id=\"viewport\"; viewPortTag.name = \"viewport\"; viewPortTag.content =\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\"; document.getElementsByTagName('head')[0].appendChild(viewPortTag);var head= document.getElementsByTagName('head')[0];var script4= document.createElement('script');script4.type= 'text/javascript';script4.src= 'file:///android_asset/hilite.js';head.appendChild(script4);var script= document.createElement('script');script.type= 'text/javascript';script.src= 'file:///android_asset/jquery.js';head.appendChild(script);}";
  /**
   * Defines gotoHighlight(link). It sets the hash, then polls every 100 ms, reloading the document
   * URL and calling hashChanged whenever the hash changes.
   */
  String gotoHighlight="javascript:function gotoHighlight(link) {window.location.hash=link;var storedHash =window.location.hash;window.setInterval(function () {if (window.location.hash != storedHash) { storedHash = window.location.hash;window.location.href = document.URL; hashChanged(storedHash); } }, 100);}";
  /**
   * Defines removeTheme(theme), which removes the body class nightMode for 2, sepiaMode for 1 or
   * defaultMode for 0.
   */
  String removetheme="javascript:function removeTheme(theme) {var appliedTheme=theme;if(appliedTheme==2){ document.body.classList.remove('nightMode');}else if(appliedTheme==1){ document.body.classList.remove('sepiaMode');}else if(appliedTheme==0) { document.body.classList.remove('defaultMode');}}";
/**
 * Defines addImageListener(), which registers a window click listener that sends a clicked image
 * element's src to showImages.
 */
String addTouchEventsToAll = "javascript:function addImageListener() { var touchMoveCalled = 0;var doubleTapImgPath;var imageExists = 0;" +
		"var addTouchevent=function touchStartMethod(event) { touchMoveCalled = 0;imageExists = 0; var ele = event.target || event.srcElement;if (ele.nodeName == 'img') {" +
		"doubleTapImgPath = ele.src;TextSelection.showImages(doubleTapImgPath);imageExists = 1;} }; window.addEventListener('click', addTouchevent, false);}";

  /**
   * Each javascript: URL only declares a global function in the currently loaded page; none is run
   * here. Page globals are discarded on navigation, so this has to be repeated for every loaded
   * page before native code calls those functions.
   */
  public void injectJavascript(){
	  reader.loadUrl(add);
	  reader.loadUrl(justify);
	  reader.loadUrl(scrollwidth);
	  reader.loadUrl(font1);
	  reader.loadUrl(search);
	  reader.loadUrl(highlightSearchTerms);
	  reader.loadUrl(dohighlight);
	  reader.loadUrl(gotolink);
	  reader.loadUrl(gotolast);
	  reader.loadUrl(gotoanchor);
	  reader.loadUrl(scroolto);
	  reader.loadUrl(pagination);
	  reader.loadUrl(bookmark);
	  reader.loadUrl(anchorpoint);
	  reader.loadUrl(gotoHighlightLink);
	  reader.loadUrl(addTouchEventsToAll);
	  }    
  // Runs the script through evaluateJavascript on KitKat and later, otherwise as a javascript: URL
  public static final void loadJavascript(
		  final String javascript, final WebView webview) {
	  // evaluateJavascript has to run on the UI thread, hence the post to the main looper: the
	  // view's own post waits until the view is attached, which the search's hidden view never
	  // is. Its callback only logs. Older versions run the script as a javascript: URL.
	  if (Utility.hasKitkat()) {
		  new Handler(Looper.getMainLooper()).post(new Runnable() {
			  @SuppressLint("NewApi")
			  @Override
			  public void run() {
				  webview.evaluateJavascript(javascript, new ValueCallback<String>() {
					  @TargetApi(11)
					@Override
					  public void onReceiveValue(String s) {
						  System.out.println("javascript loaded is" + javascript);
					  }
				  });
			  }
		  });
	  } else {
		  webview.loadUrl("javascript:" + javascript);
	  }
  }
  
  private static String jsSelectionRange(EpubSelectionItem item) {
	  return item.getSelectionRange();
  }

  // Escapes a value for use inside a single-quoted JavaScript string literal
  private static String jsStringContent(Object value) {
	  // String.valueOf turns null into the text "null", which is then escaped like any other
	  // value.
	  String text = String.valueOf(value);
	  StringBuilder sb = new StringBuilder(text.length() + 16);
	  for (int i = 0; i < text.length(); i++) {
		  char c = text.charAt(i);
		  switch (c) {
		  case '\\': sb.append("\\\\"); break;
		  case '\'': sb.append("\\'"); break;
		  case '"': sb.append("\\\""); break;
		  case '\n': sb.append("\\n"); break;
		  case '\r': sb.append("\\r"); break;
		  default:
			  if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
				  sb.append(String.format("\\u%04x", (int) c));
			  } else {
				  sb.append(c);
			  }
		  }
	  }
	  return sb.toString();
  }

  private Integer getEpubSelectionId(String selectionClass){
	  // Strips every "dt" from the class name and parses what is left, so "dt12" gives 12. A
	  // remainder that is not an integer, such as "abc", gives null, and that null is passed on to
	  // the manager's lookup.
	  String selectionId = selectionClass.replace("dt", "");
	  Integer id =null;
	  try {
		    id = Integer.parseInt(selectionId);
		} catch (NumberFormatException e) {
			// not a numeric id, null is returned
		} 
	  return id;
  }
}
