/*
 * Links a WebView page with Java code. injectJavascript defines helper functions in the page
 * through javascript: URLs, and those functions report results back through the
 * @JavascriptInterface methods, which the injected code calls as AndroidFunction. Results land in
 * public fields, paired with volatile flags that other code can poll, because bridge calls arrive
 * on a WebView thread rather than the UI thread. The functions are only defined at injection; a
 * later javascript: call must invoke them.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Description:- JavaScript bridge for the WebView; injects the search and pagination
 * functions and receives their results.
 * 
 */
public class  JavaScript {
	public SearchDialog reader;
	private WebView temp_webview;
	public String bodycontent;
	/**
	 * Stays -1 until the first search reports a match count.
	 */
	public int count=-1;
	public int currentpoint=-1;
	public volatile boolean is_serch_finish=false;
	public volatile boolean is_count_finish=false;

	/**
	 * Collects the counts from successive setPageCount calls and is never reset here, so it holds
	 * a running total across chapters.
	 */
	public int total_page=0;
	public int page_count=0;
	public  ArrayList<Integer> search_count=new ArrayList<Integer>();


	public  JavaScript(WebView webview){
		temp_webview = webview;


	}
	@JavascriptInterface
	public void  logFromJavaScript(String message) {

		System.out.println("From JavaScript::" + message);

	}
	
	/*
	 * This function call from JavaScript. It returns count of search results per page.
	 */
	@JavascriptInterface
	public void  searchCount(String total_count){
		// parseInt throws NumberFormatException if the script sends anything non-numeric.
		count=Integer.parseInt(total_count);
		is_serch_finish=true;
		System.out.println("From JavaScript::" + total_count);


	}

	/*
	 * This function call from JavaScript. It returns total count of pages of the particular chapter
	 */
	@JavascriptInterface
	public void setPageCount(String pageCount){
		// A null count is ignored and leaves is_count_finish unchanged.
		if(pageCount!=null){
			System.out.println("Number of Page2::"+pageCount);
			page_count=Integer.parseInt(pageCount);
			// Two chapters reporting 12 and then 9 pages give total_page 21.
			total_page=total_page+page_count;
			is_count_finish=true;
		}

	}

	/**
	 * Call this function to inject the helper functions into the current WebView
	 */
	public void injectJavascript(String query){
		
		// The width argument replaces innerWidth, so the count is floor(scrollWidth / width): 3000
		// / 720 gives 4.
		String scrollwidth="javascript:function getScrollwidth(width,height) { var d =document.getElementsByTagName('html')[0].scrollWidth;var ourW = window.innerWidth; ourW=width;var pageCount = Math.floor(d/ourW);AndroidFunction.setPageCount(pageCount);}";
		// Lays the html element out as CSS columns of the given width and height; mode 3 halves
		// the column width so two columns fit side by side.
		String pagination="javascript:function pagination(width,height,mode) { var d = document.getElementsByTagName('html')[0];var ourH = window.innerHeight; var ourW = window.innerWidth; ourH=height;ourW=width;if(mode == 3){  ourW=Math.floor(ourW/2);}var css='width:'+ourW+'px; height:'+ourH+'px; -webkit-column-gap:0px; -webkit-column-width:'+ourW+'px; -webkit-column-height:'+ourH+'px;text-align:justify;line-height:1.5em;';d.setAttribute('style',css);}";
		String search="javascript:function search(defaultText, treatAsPhrase, textColor, bgColor) {if ((!textColor) || (!bgColor)) {highlightStartTag = \"\";highlightEndTag = \"\";}return highlightSearchTerms(defaultText, treatAsPhrase, true, highlightStartTag, highlightEndTag);}";
		String highlightSearchTerms="javascript:function highlightSearchTerms(searchText, treatAsPhrase, warnOnFailure, highlightStartTag, highlightEndTag) {searchArray = [searchText];var bodyText = document.body.innerHTML;for (var i = 0; i < searchArray.length; i++) {  bodyText = doHighlight(bodyText, searchArray[i], highlightStartTag, highlightEndTag);}document.body.innerHTML = bodyText;return true;}";
		// Matches case-insensitively, skips hits inside tags or script blocks, wraps each hit in
		// an anchor named "search" plus a running counter, and reports the final counter through
		// searchCount.
		String dohighlight="javascript:function doHighlight(bodyText, searchTerm, highlightStartTag, highlightEndTag) {if ((!highlightStartTag) || (!highlightEndTag)) {highlightStartTag = \"<font style='color:blue; background-color:yellow;'><a name='search\";highlightEndTag = \"</font>\";}var newText = \"\";var i = -1;var counter=0;var lcSearchTerm = searchTerm.toLowerCase();var lcBodyText = bodyText.toLowerCase();while (bodyText.length > 0) { i = lcBodyText.indexOf(lcSearchTerm, i+1);  if (i < 0) {   newText += bodyText;    bodyText = \"\";  } else {     if (bodyText.lastIndexOf(\">\", i) >= bodyText.lastIndexOf(\"<\", i)) {       if (lcBodyText.lastIndexOf(\"/script>\", i) >= lcBodyText.lastIndexOf(\"<script\", i)) {        newText += bodyText.substring(0, i) + highlightStartTag +counter +\"'></a>\"+ bodyText.substr(i, searchTerm.length) + highlightEndTag;       bodyText = bodyText.substr(i + searchTerm.length);        lcBodyText = bodyText.toLowerCase();        i = -1;        counter=counter+1;      }     } }}AndroidFunction.searchCount(counter);return newText;}";
		String add="javascript:function addJavascript() { var head= document.getElementsByTagName('head')[0];var element= document.createElement('link');element.setAttribute('rel', 'stylesheet');element.setAttribute('type', 'text/css');element.setAttribute('href', 'file:///android_asset/fonttypes.css');head.appendChild(element);}";
		String font1="javascript:function setFont(font) { document.getElementsByTagName('body')[0].style.fontFamily=font;}";
		String viewPortMetaTag="javascript:function addViewportTag() {var viewPortTag=document.createElement('meta');viewPortTag.id=\"viewport\";viewPortTag.name = \"viewport\";viewPortTag.content = \"width=device-width,target-densitydpi=device-dpi,initial-scale=1, maximum-scale=1,user-scalable=no;\";document.getElementsByTagName('head')[0].appendChild(viewPortTag); }";
	
		// Injecting functions into current WebView client
		temp_webview.loadUrl(search);
		temp_webview.loadUrl(highlightSearchTerms);
		temp_webview.loadUrl(dohighlight);
		temp_webview.loadUrl(pagination);
		temp_webview.loadUrl(scrollwidth);
		temp_webview.loadUrl(add);
		temp_webview.loadUrl(font1);
		temp_webview.loadUrl(viewPortMetaTag);
	
		
	}

}
