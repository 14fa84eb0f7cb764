/*
 * Shows an EPUB book one chapter at a time in a CustomWebView. Each chapter file is decrypted with
 * a per-book key and loaded as XHTML, using the chapter's folder as the base URL. init() picks a
 * reader mode from EPUBManager: mode 1 scrolls vertically and uses this activity as the gesture
 * listener, while modes 2 and 3 page horizontally through HorizontalNavigation. Shared position
 * state (TOC item, OPF id, current page, chapter page count) lives in the EPUBManager singleton.
 * Flags on the web view (isbookmark, isSearch, pagenavigation, isprevious, anchor and highlight
 * tags) are set just before a chapter load. Bookmarks and progress percentages go through
 * EpubBookmarkUtil, which only exists after init() has run.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.FloatMath;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.TOCAdapter;
import com.zendanor.client.android.bookstore.reader.commons.view.web.BookmarkLoadListener;
import com.zendanor.client.android.bookstore.reader.commons.view.web.CustomWebView;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bookstore.reader.commons.view.web.WebViewActionMode;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.client.imageshelf.MainActivity;
import com.zendanor.epub.vo.EPub;
import com.zendanor.epub.vo.TOCItem;
import com.zendanor.ioffline.sdk.eservice.crypto.DecryptionTool;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.ioffline.security.Security;
import com.zendanor.ioffline.security.SecurityProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EPUPReader extends ReaderBase implements View.OnTouchListener,
		EpubSelectionListener, BookmarkLoadListener {

	Dialog gotoDialog = null;

	Dialog dialog = null;

	public CustomWebView webview;
	
	/**
	 * Static handle on the reader's web view, used by getGetWebViewTransport and by the left-page
	 * animation. It is replaced on every init(), so after a configuration change it points at the
	 * newly inflated view.
	 */
	public static WebView.WebViewTransport mWebViewTransport;

	private ImageView previous;

	private ImageView next;

	/**
	 * The one BookPageCount task this activity tracks; startBookPageCount replaces it, and destroy
	 * or back cancels it.
	 */
	private BookPageCount mpagecount;

	private RelativeLayout mWebviewLinearLayout;

	protected static final String TAG = "EPUPReader";

	final Activity activity = this;

	public TextView chap_number;

	public ImageView next_arrow;

	public TextView chap_number_top;

	public ImageView next_arrow_top;

	/**
	 * Banners shown at the bottom or top edge of a chapter in scroll mode; tapping one runs the
	 * vertical chapter-change animation.
	 */
	public RelativeLayout before_swipe_up_bottom, before_swipe_up_top;

	public int height;

	public WebSettings webSettings;

	public ActionMode mMode;

	public WebViewActionMode myactioncallback;

	private GoogleVersionPreferences mSharedPreferences;

	public HighlightAndNotesUIHelper mHighlightAndNotesHelper;

	private static final int BOOK_MARK = 1, NOTES = 2, HIGHLIGHT = 3;

	private Security mSecurity;

	public EpubBookmarkUtil mEpubBookmarkUtil;

	EpubSelectionListener mEpubslectionListener;

	private boolean ispagedown = false;

	/**
	 * Last touch event handed to onTouch, kept alongside onTouchView.
	 */
	private MotionEvent touchevent;

	boolean action_mode_flag = false;

	/**
	 * Interpolator shared by the horizontal page animations; one instance is reused rather than
	 * built per turn.
	 */
	private AccelerateDecelerateInterpolator mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

	@Override
	public void createView(Bundle savedInstanceState) {

		// Must be set before init(), because init() ends in loadBookPage, which decrypts the first
		// chapter through this security module.
		this.mSecurity = SecurityProvider.getSecurityModule(this, 0);

		client.updateBookReadCount(mBookItem);

		mEpubslectionListener = this;
		hideStatusBar();
		init();
		getWindowBrightness();
		// Assigned before resetautoPageToNull, which writes through it.
		mSharedPreferences = GoogleVersionPreferences
				.getGoogleAppVersion(this);
		resetautoPageToNull();
		manager.setReaderInstance(this);
		mHighlightAndNotesHelper = new HighlightAndNotesUIHelper(this);

		mWebviewLinearLayout = (RelativeLayout) findViewById(R.id.webview_layout);
	}

	/**
	 * Maps the stored brightness level to a window brightness: 1 gives 0.3, 2 gives 0.6, 3 gives
	 * 1.0. Any other level leaves 0.0f, which is written to the window as is.
	 */
	private void getWindowBrightness() {

		float brightness = 0.0f;
		switch (getBrightness()) {
		case 1:
			brightness = 0.3f;
			break;
		case 2:
			brightness = 0.6f;
			break;
		case 3:
			brightness = 1.0f;
			break;
		}
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.screenBrightness = brightness;
		getWindow().setAttributes(layout);
	}

	private void hideStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	/**
	 * Builds the whole reader UI and loads the current chapter. It is also called from
	 * onConfigurationChanged, so it must be safe to run again; every view reference below is
	 * re-fetched from the freshly inflated layout.
	 */
	void init() {
		if (manager == null) {
			manager = EPUBManager.getInstance();
		}

		int orientation = getResources().getConfiguration().orientation;
		// Navigation setting 3 follows orientation: portrait selects mode 2 and landscape selects
		// mode 3. Other settings leave the stored mode alone.
		if (manager.getReaderNavigation() == 3) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				manager.setReaderMode(2);
			} else

				manager.setReaderMode(3);
		}
		manager.setActivity(this);
		manager.setBookintialized(true);
		setContentView(R.layout.epub_reader);
		mWebviewLinearLayout = (RelativeLayout) findViewById(R.id.webview_layout);
		this.webview = (CustomWebView) findViewById(R.id.reader_webview);
		this.chap_number = (TextView) findViewById(R.id.chapter_view);
		this.next_arrow = (ImageView) findViewById(R.id.next_chap_view);
		this.before_swipe_up_bottom = (RelativeLayout) findViewById(R.id.chapter_view_main);
		this.before_swipe_up_top = (RelativeLayout) findViewById(R.id.chapter_view_main_top);
		this.chap_number_top = (TextView) findViewById(R.id.chapter_view_top);
		this.next_arrow_top = (ImageView) findViewById(R.id.next_chap_view_top);
		this.mEpubBookmarkUtil = new EpubBookmarkUtil(this);
		mWebViewTransport = webview.new WebViewTransport();
		mWebViewTransport.setWebView(webview);
		// Modes 2 and 3 both get a HorizontalNavigation listener and mode 1 uses this activity.
		// Any other mode keeps whatever detector was set before, and onTouch needs one.
		if (manager.getReaderMode() == 2) {
			detector = new GestureDetector(new HorizontalNavigation(this));
		}
		if (manager.getReaderMode() == 3) {
			detector = new GestureDetector(new HorizontalNavigation(this));
		} else if (manager.getReaderMode() == 1) {
			detector = new GestureDetector(this);
		}
		
		webview.setOnTouchListener(this);

		webSettings = webview.getSettings();
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Loads the chapter at getChapterIndex(), applying any pending bookmark percentage.
		loadBookPage();
		
	}

	/**
	 * Every call ends with a new BookPageCount running on the thread pool. A task still marked
	 * running (static BookPageCount.isrunning) is cancelled first, so only the newest count keeps
	 * going.
	 */
	@Override
	public void startBookPageCount() {
		boolean new_task = false;
		if (mpagecount == null) {
			mpagecount = new BookPageCount(this);
			mpagecount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		} else {
			if (BookPageCount.isrunning) {
				System.out.println("Inside BookPageCount.isrunning");
				mpagecount.cancel(true);
				new_task = true;
			}
			if (new_task || !BookPageCount.isrunning) {
				System.out.println("Inside BookPageCount.isrunning false");
				mpagecount = new BookPageCount(this);
				mpagecount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						null);
			}
		}
	}

	public void stopBookPageCountOnDestroy() {
		if (mpagecount != null) {
			mpagecount.cancel(true);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		extractIntent(intent);
		loadBookPage();
	}

	/**
	 * Stores the touched view and event, then returns the detector's answer. Returning true from
	 * an OnTouchListener consumes the event, so the web view only handles touches the detector
	 * declines.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.onTouchView = v;
		this.touchevent=event;
		return detector.onTouchEvent(event);
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("", "onConfigurationChanged from epubreader");
		OrientationData data = new OrientationData();
		int index = getChapterIndex();
		data.setChapterindex(index);
		data.setFont(getFontstyle());
		data.setFontsize(getFontsize());
		// Dropping managed dialog 2 makes the next showDialog(2) build a new FontsDialog instead
		// of reusing the one from the old configuration.
		removeDialog(2);
		// Captures the reading percentage and sets isbookmark, so the loadBookPage inside init()
		// below reopens at the same spot in the new layout.
		setLastConfiguration();
		// The highlight popup is closed before init() replaces the views it was shown over.
		mHighlightAndNotesHelper.closeHighlightPopWindow();
		init();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Takes the current percentage from EpubBookmarkUtil and arms isbookmark, so that the next
	 * loadBookPage() call passes it to the web view.
	 */
	public void setLastConfiguration() {
		this.percentage = lastProgressPercent();
		this.isbookmark = true;

	}
	
	@Override
	protected void onResume() {
		Log.i("", "onResume from epubreader");
		super.onResume();
	}

	/**
	 * Resets the in-chapter page to 0, then hands a pending bookmark percentage to the web view
	 * once; the flag is cleared so later loads start normally. A null percentage becomes an empty
	 * string.
	 */
	public void loadBookPage() {
		manager.setCurrentpage(0);
		if (isbookmark) {
			webview.isbookmark = true;
			isbookmark = false;
			if (percentage == null)

				webview.percentage = "";
			else

				webview.percentage = percentage;
		}

		loadSetting();

		loadChapterToWebview(getChapterIndex());

	}

	public void loadBookPage(int index) {
		manager.setCurrentpage(0);
		loadSetting();

		loadChapterToWebview(index);
	}

	/**
	 * Search load: it does not reset the current page, and isSearch makes loadChapterToWebview
	 * skip its anchor handling.
	 */
	public void loadBookPage(int index, String word) {

		loadSetting();
		webview.isSearch = true;
		webview.search_word = word;
		loadChapterToWebview(index);
	}

	/**
	 * Page-jump load: the web view is told which page of the chapter to move to.
	 */
	public void loadBookPage(int index, int page) {

		loadSetting();
		webview.pagenavigation = true;
		webview.pagetonavigate = page;
		loadChapterToWebview(index);
	}

	public void loadBookPageForAutoBookOpen(String opfId, int percent) {

	}

	public void loadChapterToWebview(int index) {


		
		hideActionBarWithActionMode();

		String mimetype = "application/xhtml+xml";
		String encoding = "utf-8";

		try {

			FlurryImpl.FlURRY_INFO("ChapterOpenEvent",
					"Reading chapter :: " + tocItem.getTitle());
			tocItem = manager.getTocChapter(index);

			manager.setTocItem(tocItem);
			String opfId = manager.getOpfIdFromTocItem(tocItem);
			manager.setOpfId(opfId);
			String htmpath = manager.getFileSystemURL(tocItem);
			// Cuts at the last "/" to get the folder, so relative links, images and styles in the
			// chapter resolve against it.
			int i = htmpath.lastIndexOf("/");
			String baseurl = htmpath.substring(0, i);
			
			if (!baseurl.endsWith("/"))
				baseurl = baseurl.concat("/");
			
			// Anchor jumps apply only to ordinary loads; a search load positions itself on the
			// search word instead.
			if (!webview.isSearch) {
				if (htmpath.contains("#")) {
					i = htmpath.lastIndexOf("#");
					webview.isanchorLink = true;
					webview.anchortag = htmpath.substring(i);
				} else
					webview.isanchorLink = false;

			}

			// History and cache are cleared before every chapter, so back navigation inside the
			// web view does not return to an earlier chapter's decrypted data.
			webview.clearHistory();
			webview.clearCache(true);
			// Tells EpubBookmarkUtil a new page is starting for this OPF id and book, ahead of
			// onLoadPageFinished.
			onStartPageLoad(opfId, mBookItem.getId());

			if (Logger.isDebugLevel()) {
				Logger.debug(EPUPReader.class, " EPUB URL :- " + htmpath);
			}

			GoogleVersionPreferences mGooglePreferences = GoogleVersionPreferences
					.getGoogleAppVersion(this);
			// The per-book identifier kept in preferences is decrypted into the key that
			// decryptEpubBookPageWithRandomKeyAndSharedIV uses for the chapter file.
			String randomKey = this.mSecurity
					.decryptUserId(mGooglePreferences
							.getUniqueBookIdentifier(ReaderActivity.bookId));
			String urldata = DecryptionTool
					.decryptEpubBookPageWithRandomKeyAndSharedIV(htmpath, this,
							randomKey);
			webview.loadDataWithBaseURL(baseurl, urldata, mimetype, encoding,
					"");

		} catch (NullPointerException e) {
			showAlert("Error", getString(R.string.book_currupted));
		}

		Logger.debug(getClass(), "loadChapterToWebview::Invalidate Options Menu");

	}

	/**
	 * Reapplies the saved font size and style to the web view. A size of 0 (the default) or below
	 * is ignored; the style is reapplied whenever one is stored.
	 */
	public void loadSetting() { /* loading previous settings */
		int size = getFontsize();
		String type = getFontstyle();
		if (size != 0) {
			/* if value is not default 0 */
			if (size > 0) {
				setFontsize(size);
				webSettings.setDefaultFontSize(size);
			}
		}
		if (type != null) {
			setFontstyle(type);
		}

	}

	@Override
	public void onLongclick(MotionEvent e) {

	}

	@Override
	public boolean onSwipeRight(View view) {

		return true;
	}

	@Override
	public void onStop() {
		// The reading position is saved before the book's last-viewed date is updated and Flurry
		// is disabled.
		updateLastReadPercentage();
		client.updateBookLastViewedDate(mBookItem);
		FlurryImpl.disableFlurry(this);
		super.onStop();
	}

	/**
	 * Writes two strings to the "EpubBookSettings" preferences. Under the book id it stores
	 * "chapter@style@size@percent", for example chapter 3, style "serif", size 18 and percent "42"
	 * give "3@serif@18@42". Under "Reader_Setting" it stores "mode@size@style@brightness".
	 * commit() writes synchronously.
	 */
	private void updateLastReadPercentage() {

		
		
		String percent = lastProgressPercent();

		SharedPreferences myPrefs = this.getSharedPreferences(
				"EpubBookSettings", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		String data = getChapterIndex() + "@" + getFontstyle() + "@"
				+ getFontsize() + "@" + percent;
		prefsEditor.putString(mBookItem.getId(), data);

		String reader_setting = manager.getReaderMode() + "@" + getFontsize()
				+ "@" + getFontstyle() + "@" + getBrightness();

		prefsEditor.putString("Reader_Setting", reader_setting);
		prefsEditor.commit();

	}

	/**
	 * Builds a new selection of type 4, the last-read marker, for the current book and OPF id.
	 * Server id 0 and status 1 are set before it is stored through the manager.
	 */
	private void createLastReadSyncPage(String percent, String data) {
		EpubSelectionItem superBookmark = new EpubSelectionItem();
		superBookmark.setSelectionType(4);
		superBookmark.setBookId(manager.getShelfItem().getId());
		superBookmark.setOpfId(manager.getOpfId());
		superBookmark.setSelectionRange(percent);
		superBookmark.setSelectionDisplayText(data);
		superBookmark.setSelectionCreationDate(todaysDateString());
		superBookmark.setServerId(0);
		superBookmark.setStatus(1);
		manager.addEpubSelection(superBookmark);

	}

	/**
	 * Same fields as createLastReadSyncPage, but it rewrites an existing item and clears its
	 * updated flag through setUpdated(false).
	 */
	private void updateLastReadSyncPage(EpubSelectionItem superBookmark,
			String percent, String data) {
		superBookmark.setSelectionType(4);
		superBookmark.setBookId(manager.getShelfItem().getId());
		superBookmark.setOpfId(manager.getOpfId());
		superBookmark.setSelectionRange(percent);

		superBookmark.setSelectionDisplayText(data);
		superBookmark.setSelectionCreationDate(todaysDateString());
		superBookmark.setUpdated(false);
		superBookmark.setStatus(1);
		manager.updateEpubSelection(superBookmark);
	}

	@Override
	public boolean onSwipeLeft(View view) {

		return true;
	}

	/**
	 * Direction 0 scrolls down by distance and direction 1 scrolls up. Going down, once the view
	 * reaches the content's bottom it snaps to the last full screen: content 3000 at scale 1.5
	 * gives pageHeight 4500, so with a view of 800 at scrollY 3800 it scrolls to 3700. Going up, a
	 * view already at 0 stays pinned there.
	 */
	@Override
	public boolean onScrolling(int distance, int direction) {

		int curentpoint = webview.getScrollY(); /*
												 * current scroll position of
												 * webview.
												 */

		int viewheight = webview.getHeight();

		if (direction == 0) {
			int scroll = curentpoint + distance;
			float pageHeight = FloatMath.floor(webview.getContentHeight()
					* webview.getScale());
			if (curentpoint + viewheight >= pageHeight) {
				int a = (int) pageHeight - viewheight;
				webview.scrollTo(0, a);

			} else {
				webview.scrollTo(0, scroll);

			}
		} else if (direction == 1) {

			int scroll = curentpoint - distance;

			if (webview.getScrollY() <= 0) {
				webview.scrollTo(0, 0);

			} else {
				webview.scrollTo(0, scroll);

			}

		}
		return true;

	}

	/**
	 * At the bottom of a chapter that has a successor, this reveals the bottom banner, whose tap
	 * animates to the next chapter. On the last chapter it shows a toast instead. Anywhere else it
	 * flings the web view by the inherited velocity yv.
	 */
	@Override
	public boolean onSwipeUp(final View vi) {

		float pageHeight = FloatMath.floor(webview.getContentHeight()
				* webview.getScale());

		

		final int chapterIndex = getChapterIndex();

		manager.getTocChapter(chapterIndex);

		Animation in = new AlphaAnimation(0.0f, 1.0f);
		Animation out = new AlphaAnimation(1.0f, 0.0f);

		in.setDuration(1000);
		out.setDuration(1000);

		if (before_swipe_up_top.getVisibility() == View.VISIBLE) {

			// A visible top banner is faded out first, so the two banners are never shown
			// together.
			before_swipe_up_top.startAnimation(out);

			before_swipe_up_top.setVisibility(View.GONE);

		}

		// Bottom test: scroll offset plus view height reaching the scaled content height means the
		// last screen is showing.
		if (webview.getScrollY() + webview.getHeight() >= pageHeight) {

			if ((chapterIndex + 1) <= manager.getItemSize() - 1) {

				// The banner is only animated in when it is hidden, so repeated swipes at the
				// bottom do not restart the slide or re-register the listener.
				if (before_swipe_up_bottom.getVisibility() == View.GONE) {
					before_swipe_up_bottom
							.startAnimation(getVerticalSlideAnimation(40, 0,
									300, 0));
					before_swipe_up_bottom.setVisibility(View.VISIBLE);
					before_swipe_up_top.setVisibility(View.GONE);
					

					before_swipe_up_bottom.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							webViewAnimationUp(chapterIndex);

						}

					});
				}

			} else {

				Toast m = Toast.makeText(this, getString(R.string.no_more_chapter),
						Toast.LENGTH_SHORT);

				m.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				m.show();
			}

		} else {
			webview.flingScroll(0, yv);
			ActivityCompat.invalidateOptionsMenu(this);

		}
		return true;
	}

	/**
	 * Moves only vertically, in absolute pixels, with X held at 0 relative to the view. For
	 * example (40, 0, 300, 0) starts 40 px below the final place and slides up into it over 300 ms
	 * with no delay.
	 */
	private Animation getVerticalSlideAnimation(int fromYPosition,
			int toYPosition, int duration, int startOffset) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, fromYPosition, Animation.ABSOLUTE,
				toYPosition);
		translateAnimation.setDuration(duration);
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		translateAnimation.setStartOffset(startOffset);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		return translateAnimation;
	}

	/**
	 * Mirror of onSwipeUp for the top edge. At scroll offset 0 it offers the top banner, which
	 * loads the previous chapter; in the first chapter it shows a toast; otherwise it flings
	 * upward by -yv.
	 */
	@Override
	public boolean onSwipeDown(final View vi) {
		final int chapterIndex = getChapterIndex();


		Animation in = new AlphaAnimation(0.0f, 1.0f);
		Animation out = new AlphaAnimation(1.0f, 0.0f);
		in.setDuration(1000);
		out.setDuration(1000);

		if (before_swipe_up_bottom.getVisibility() == View.VISIBLE) {

			before_swipe_up_bottom.startAnimation(out);
			before_swipe_up_bottom.setVisibility(View.GONE);

		}
		if ((webview.getScrollY() <= 0)) {

			if ((chapterIndex - 1) >= 0) {

				// The bottom banner was just set GONE above, so in practice this shows the top
				// banner only when it is not already showing.
				if (before_swipe_up_bottom.getVisibility() == View.VISIBLE
						|| before_swipe_up_top.getVisibility() == View.GONE) {

					before_swipe_up_top.startAnimation(getVerticalSlideAnimation(-40, 0,
							300, 0));
					
					before_swipe_up_top.setVisibility(View.VISIBLE);
					before_swipe_up_bottom.setVisibility(View.GONE);
					hideActionBarWithActionMode();

					before_swipe_up_top
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									webViewAnimationDown(chapterIndex);
								}

							});

				}

			} else {

				Toast m = Toast.makeText(this, getString(R.string.no_more_chapter),
						Toast.LENGTH_LONG);
				
				m.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				m.show();
			}

		} else {
			webview.flingScroll(0, -yv);
			ActivityCompat.invalidateOptionsMenu(this);

		}
		return true;

	}

	@Override
	public void handleOnClick(View v) {

		return;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.reader_mainmenu1, menu);
		return true;
	}
	
	/**
	 * Works from getBookMarkPercent(), a "percent@page" string: "42@7" gives "Page 7", which is
	 * checked against saved bookmarks to pick the highlighted or plain bookmark icon. A null
	 * string returns false, so the menu is not shown. In modes 2 and 3 the first menu item is
	 * hidden while the book is initialized or a page count is running.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuItem item = menu.findItem(R.id.reader_mainmenu_add_bookmark);
		String percentWebview = getBookMarkPercent();
		if (percentWebview != null) {
			int i = percentWebview.indexOf("@");
			percentWebview.substring(0, i);
			String page_num = percentWebview.substring(i + 1);

			String page;
			if (page_num == null)

				page = "Page 0";

			else
				page = "Page " + page_num;
			
			if (manager.getReaderMode() == 2
					|| manager.getReaderMode() == 3) {

				MenuItem items = menu.getItem(0);

				if (manager.isBookintialized() || BookPageCount.isrunning) {

					items.setVisible(false);
					}
				else {
					items.setVisible(true);
				}
			}

			if (mEpubBookmarkUtil.isPageBookmarked(page)) {
				item.setIcon(R.drawable.menu_bookmark_icon_heighlight);
			} else {
				item.setIcon(R.drawable.menu_bookmark_icon);
			}
			Logger.debug(getClass(), "onPrepareOptionsMenu::Invalidate Options Menu");
			return super.onPrepareOptionsMenu(menu);
		}
		return false;
	}

	/**
	 * Menu items map to managed dialogs: go-to is 3, search is 4 and brightness is 2, which is
	 * created as a FontsDialog. The TOC item opens NotebookActivity after registering this
	 * activity as its static selection listener, so that screen can call back into this activity.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (item.getItemId() == R.id.reader_mainmenu_goto) {
			showDialog(3);
		} else if (item.getItemId() == R.id.reader_mainmenu_add_bookmark) {
			addNewBookmark(item);
		} else if (item.getItemId() == R.id.reader_mainmenu_search) {
			showDialog(4);
		} else if (item.getItemId() == R.id.reader_mainmenu_toc) {
			NotebookActivity.setEpubSelectionListener(this);
			Intent i = new Intent(this, NotebookActivity.class);
			Bundle bookmarkBundle = new Bundle();
			bookmarkBundle.putString("bookid", mBookItem.getId());
			bookmarkBundle.putString("bookname", mBookItem.getShortTitle());
			i.putExtras(bookmarkBundle);
			startActivity(i);

		} else if (item.getItemId() == R.id.reader_mainmenu_brightness) {
			showDialog(2);
		} else {
			return super.onMenuItemSelected(featureId, item);
		}

		return true;
	}

	/**
	 * Opens the image shelf for the same book, passing the manager's cache directory as the
	 * default image path.
	 */
	public void showImageshelf() {
		Intent i = new Intent(this, MainActivity.class);
		Bundle imageshelfBundle = new Bundle();
		imageshelfBundle.putString("bookId", ReaderActivity.bookId);
		imageshelfBundle.putString("image_default_path",
				manager.getCacheDirectory());
		i.putExtras(imageshelfBundle);
		startActivity(i);
	}

	/**
	 * Before the TOC dialog is shown, the current chapter is written to the static
	 * TOCAdapter.selected and the list rows are redrawn so the marked row matches.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case 1:
			TocDialog d = (TocDialog) dialog;
			TOCAdapter.selected = getChapterIndex();
			d.listView.invalidateViews();
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Managed dialogs are created once per id and reused until removeDialog. Ids 1, 2 and 4 are
	 * cancellable, including by an outside touch. Id 3 picks the vertical or horizontal go-to
	 * dialog by reader mode and keeps it in gotoDialog. An unknown id returns whichever dialog was
	 * last stored in this.dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 1:
			this.dialog = new TocDialog(this);
			this.dialog.setCancelable(true);
			this.dialog.setCanceledOnTouchOutside(true);
			dialog = this.dialog;
			break;

		case 2:
			this.dialog = new FontsDialog(this);
			this.dialog.setCancelable(true);
			this.dialog.setCanceledOnTouchOutside(true);
			dialog = this.dialog;
			break;

		case 3:

			if (manager.getReaderMode() == 1)
				gotoDialog = new GoToDialog(this);
			else
				gotoDialog = new HorizontalGoToDialog(this);

			
			dialog = gotoDialog;

			break;

		case 4:
			this.dialog = new SearchDialog(this);
			this.dialog.setCancelable(true);
			this.dialog.setCanceledOnTouchOutside(true);
			dialog = this.dialog;

			break;

		default:
			dialog = this.dialog;
			break;

		}
		return dialog;
	}

	/**
	 * Toggles a bookmark on the current page. From "42@7" the stored range is "42" and the title
	 * is "Page 7". An already bookmarked page is removed; otherwise a type-3 selection is stored
	 * through the manager, its returned id is set on the item, the item is recorded in
	 * EpubBookmarkUtil and the menu icon is highlighted.
	 */
	void addNewBookmark(MenuItem item) {
		tocItem = manager.getTocItem();
		String percentWebview = getBookMarkPercent();
		int i = percentWebview.indexOf("@");
		String percent = percentWebview.substring(0, i);
		String page_num = percentWebview.substring(i + 1);

		String page;
		if (page_num == null)
			return;
		else
			page = "Page " + page_num;
		EpubSelectionItem bookmarkitem = new EpubSelectionItem();
		bookmarkitem.setSelectionType(3);
		bookmarkitem.setBookId(mBookItem.getId());
		bookmarkitem.setOpfId(manager.getOpfId());
		bookmarkitem.setSelectionCreationDate(todaysDateString());
		bookmarkitem.setServerId(0);
		bookmarkitem.setStatus(1);
		bookmarkitem.setSelectionRange(percent);
		bookmarkitem.setSelectionDisplayTitle(page);
		bookmarkitem.setPageDisplayNo(page);

		if (mEpubBookmarkUtil.isPageBookmarked(page)) {
			removeBookmark(page, null);
			Toast.makeText(this, "bookmark is removed", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, page + " is bookmarked", Toast.LENGTH_SHORT)
					.show();
			int selectionId = manager.addEpubSelection(bookmarkitem);
			bookmarkitem.setSelectionId(selectionId);
			addNewBookmark(page, bookmarkitem);
			item.setIcon(R.drawable.menu_bookmark_icon_heighlight);
		}

	}

	/**
	 * Current time in milliseconds since the epoch, as a decimal string.
	 */
	private String todaysDateString() {
		return String.valueOf(new Date().getTime());
	}

	void enableNext(boolean state) {
		next.setEnabled(state);
	}

	void enablePrevious(boolean state) {
		previous.setEnabled(state);
	}

	/**
	 * Request code 1 with RESULT_OK re-reads the returned intent and reloads the page; other
	 * results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				extractIntent(data);
				loadBookPage();
			}
			break;
		}
	}

	/**
	 * Several TOC entries can point into one HTML file through anchors, so this skips forward to
	 * the first entry whose href does not contain the current file's name. With hrefs
	 * "Text/ch1.html#a", "Text/ch1.html#b" and "Text/ch2.html", starting at 0 gives "ch1.html" and
	 * lands on entry 2. If every later entry shares the file, page keeps the value passed in.
	 */
	public void goNextChapter(int page) {
		TOCItem tocitem;
		List<TOCItem> toc_items = manager.getItems();
		tocitem = toc_items.get(page);

		String filename = tocitem.getCompleteHref();
		String htmlname;
		int start;
		int end;

		if (filename.contains("/")) {
			start = filename.lastIndexOf("/");
			if (filename.contains("#")) {
				end = filename.lastIndexOf("#");
				htmlname = filename.substring(start + 1, end);

			} else
				htmlname = filename.substring(start + 1);
		} else {
			if (filename.contains("#")) {
				end = filename.lastIndexOf("#");
				htmlname = filename.substring(0, end);
			}

			else
				htmlname = filename;
		}

		for (int i = page + 1; i < toc_items.size(); i++) {
			tocitem = toc_items.get(i);
			if (!tocitem.getCompleteHref().contains(htmlname)) {
				page = i;
				break;
			}
		}
		// isprevious is false here and true in goPreviousChapter, telling the web view which
		// direction the reader arrived from.
		webview.isprevious = false;
		setChapterIndex(page);

		loadBookPage(page);

	}

	/**
	 * Same file-name skip as goNextChapter, searched backwards. It stops at the nearest earlier
	 * entry from a different file, which can be that file's last anchor entry rather than its
	 * first.
	 */
	public void goPreviousChapter(int page) {

		TOCItem tocitem;
		List<TOCItem> toc_items = manager.getItems();

		tocitem = toc_items.get(page);

		String filename = tocitem.getCompleteHref();
		String htmlname;
		int start;
		int end;

		if (filename.contains("/")) {
			start = filename.lastIndexOf("/");
			if (filename.contains("#")) {
				end = filename.lastIndexOf("#");
				htmlname = filename.substring(start + 1, end);

			} else
				htmlname = filename.substring(start + 1);
		} else {
			if (filename.contains("#")) {
				end = filename.lastIndexOf("#");
				htmlname = filename.substring(0, end);
			}

			else
				htmlname = filename;
		}
		for (int i = page - 1; i >= 0; i--) {
			tocitem = toc_items.get(i);
			if (!tocitem.getCompleteHref().contains(htmlname)) {
				page = i;
				break;
			}
		}
		webview.isprevious = true;
		setChapterIndex(page);
		loadBookPage(page);
	}

	/**
	 * Moves one page within the chapter while pages remain, otherwise goes to the next chapter.
	 * With a chapter page count of 5, pages 0 to 3 advance in place and page 4 moves on; in the
	 * last chapter a toast is shown.
	 */
	public void nextPage() {

		int page = manager.getCurrentpage();

		if (page < (manager.getChapterPageCount() - 1)) {
			manager.setCurrentpage(page + 1);
			
			webViewAnimationRight();

		} else {
			int chapterIndex = getChapterIndex();

			if ((chapterIndex + 1) <= manager.getItemSize() - 1) {
				goNextChapter(chapterIndex);

			} else {
				Toast m = Toast.makeText(this, getString(R.string.no_more_chapter),
						Toast.LENGTH_SHORT);

				m.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				m.show();

			}
		}

	}

	public void previousPage() {

		int page = manager.getCurrentpage();
		if (page > 0) {
			manager.setCurrentpage(page - 1);
			System.out.println("Mode name is " + android.os.Build.VERSION.SDK_INT);
			
			// On API levels above 13, except 16, the turn is animated. Otherwise scrollTo is run
			// in the page directly with the new page index and the view width, and the menu is
			// refreshed.
			if (android.os.Build.VERSION.SDK_INT > 13
					&& android.os.Build.VERSION.SDK_INT != 16) {
				webViewAnimationLeft();
			} else {
				loadJavaScript(
						"scrollTo(" + manager.getCurrentpage() + ","
								+ webview.getWidth() + ")", webview);
				ActivityCompat.invalidateOptionsMenu(this);
			}

		} else if (page == 0) {
			// On the first page of a chapter it steps back a chapter, or shows a toast when
			// already in the first chapter.
			int chapterIndex = getChapterIndex();

			if ((chapterIndex - 1) >= 0) {
				goPreviousChapter(chapterIndex);
			} else {
				Toast m = Toast.makeText(this, getString(R.string.no_more_chapter),
						Toast.LENGTH_LONG);

				m.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				m.show();
			}
		}

	}

	/**
	 * The view slides out to the right over 100 ms, then slides in from the left. When the
	 * slide-in starts, scrollTo is run with the already decremented current page, so the earlier
	 * page is in place while it moves in.
	 */
	public void webViewAnimationLeft() {

		ObjectAnimator moverOut = ObjectAnimator.ofFloat(webview,
				"translationX", 0, webview.getWidth());
		moverOut.setDuration(100);

		final ObjectAnimator moverIn = ObjectAnimator.ofFloat(webview,
				"translationX", -webview.getWidth(), 0);
		moverIn.setDuration(100);

		moverOut.setInterpolator(mAccelerateDecelerateInterpolator);
		moverIn.setInterpolator(mAccelerateDecelerateInterpolator);

		moverOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				moverIn.start();
				super.onAnimationEnd(animation);

			}
		});
		moverIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				runOnUiThread(new Runnable() {
					public void run() {

						mWebViewTransport.getWebView().loadUrl(
								"javascript:scrollTo(" + manager.getCurrentpage() + ","
										+ webview.getWidth() + ")");
						ActivityCompat.invalidateOptionsMenu(EPUPReader.this);
					}
				});
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				super.onAnimationEnd(animation);
			}
		});
		moverOut.start();

	}

	private AccelerateInterpolator mAccelerateInterpolator = new AccelerateInterpolator();

	/**
	 * The view slides down out of the layout over 400 ms. The slide-in from above starts when that
	 * ends, and as it starts the previous chapter is loaded and the top banner is hidden.
	 */
	public void webViewAnimationDown(final int index) {

		ObjectAnimator moverOut = ObjectAnimator.ofFloat(webview,
				"translationY", 0, mWebviewLinearLayout.getHeight());
		moverOut.setDuration(400);
		moverOut.setInterpolator(mAccelerateInterpolator);

		final ObjectAnimator moverIn = ObjectAnimator.ofFloat(webview,
				"translationY", -mWebviewLinearLayout.getHeight(), 0);

		moverIn.setDuration(400);
		moverIn.setInterpolator(mAccelerateInterpolator);

		moverOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				moverIn.start();
				webview.setVisibility(View.INVISIBLE);

				super.onAnimationEnd(animation);

			}

		});

		moverIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

				before_swipe_up_top.setVisibility(View.GONE);

				goPreviousChapter(index);
				ispagedown = true;

				runOnUiThread(new Runnable() {
					public void run() {

						ActivityCompat.invalidateOptionsMenu(EPUPReader.this);
					}
				});

				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				super.onAnimationEnd(animation);
			}
		});

		moverOut.start();

	}

	/**
	 * The view slides up out of the layout over 400 ms. Only if the bottom banner is still visible
	 * does it then hide the banner and the view, load the next chapter, and slide back in from
	 * below over 700 ms. The view is shown again when the slide-in ends.
	 */
	public void webViewAnimationUp(final int index) {

		ObjectAnimator moverOut = ObjectAnimator.ofFloat(webview,
				"translationY", 0, -mWebviewLinearLayout.getHeight());
		moverOut.setDuration(400);

		moverOut.setInterpolator(mAccelerateInterpolator);

		final ObjectAnimator moverIn = ObjectAnimator.ofFloat(webview,
				"translationY", mWebviewLinearLayout.getHeight(), 0);

		moverIn.setDuration(700);
		moverIn.setInterpolator(mAccelerateInterpolator);

		moverOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				if (before_swipe_up_bottom.getVisibility() == View.VISIBLE) {
					before_swipe_up_bottom.setVisibility(View.GONE);
					webview.setVisibility(View.INVISIBLE);
					goNextChapter(index);
					moverIn.start();
				}

			}
		});

		moverIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				
				
				webview.setVisibility(View.VISIBLE);
				runOnUiThread(new Runnable() {
					public void run() {

						ActivityCompat.invalidateOptionsMenu(EPUPReader.this);
					}
				});

				super.onAnimationEnd(animation);

			}
		});

		moverOut.start();

	}

	/**
	 * Only moverOut is started. It moves the view from one full width to the right back to 0 over
	 * 130 ms and, as it starts, runs scrollTo for the already incremented current page.
	 */
	public void webViewAnimationRight() {

		final ObjectAnimator moverOut = ObjectAnimator
				.ofFloat(webview, "translationX", webview.getWidth(),
						0);
		
		moverOut.setDuration(130);

		ObjectAnimator moverIn = ObjectAnimator
				.ofFloat(webview, "translationX", webview.getWidth(),
						0);
		moverIn.setDuration(130);

		AnimatorSet animatorSet = new AnimatorSet();
		
		animatorSet.play(moverOut).after(moverIn);

		moverOut.setInterpolator(mAccelerateDecelerateInterpolator);
		moverIn.setInterpolator(mAccelerateDecelerateInterpolator);

		moverOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);

				runOnUiThread(new Runnable() {
					public void run() {

						webview.loadUrl("javascript:scrollTo(" + manager.getCurrentpage()
								+ "," + webview.getWidth() + ")");

						ActivityCompat.invalidateOptionsMenu(EPUPReader.this);
					}
				});

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			
				super.onAnimationRepeat(animation);
			}
		});

		moverIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

				super.onAnimationStart(animation);

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				super.onAnimationEnd(animation);

				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

				super.onAnimationRepeat(animation);
			}
		});

		moverOut.start();

	}

	@Override
	public void ondoubletap() {

		showDialog(3);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		showOrHideActionBarWithActionMode();
		return true;
	}
	
	/**
	 * Losing focus stores the auto-open book, OPF id and percent; regaining focus clears them. So
	 * these values are only set while the reader is not focused.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (!hasFocus) {
			calculatePercentageForAutoPage();
		} else {
			resetautoPageToNull();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	/**
	 * Keeps only the percent part before "@" of the bookmark string, so "42@7" stores "42".
	 */
	private void calculatePercentageForAutoPage() {
		Logger.debug(getClass(), "User leaving reader::");
		String percentWebview = getBookMarkPercent();
		int i = percentWebview.indexOf("@");
		String percent = percentWebview.substring(0, i);
		mSharedPreferences.setReaderAutoPageOpen(this.manager
				.getShelfItem().getId());
		mSharedPreferences.setReaderAutoPageChapter(this.manager
				.getOpfId());
		mSharedPreferences.setReaderAutoPagePercent(percent);
	}
	
	private void resetautoPageToNull() {
		this.mSharedPreferences.setReaderAutoPageOpen(null);
		this.mSharedPreferences.setReaderAutoPageChapter(null);
		this.mSharedPreferences.setReaderAutoPagePercent(null);
	}
	
	/**
	 * Stops background work (the page count and any highlight task), clears the auto-open data so
	 * it does not outlive the activity, then starts the offline sync for the open shelf item.
	 */
	@Override
	public void onDestroy() {

		Log.d(TAG, "OnDestroy called for EpubReader Activity");
		stopBookPageCountOnDestroy();

		if (webview.webViewClient != null) {
			webview.webViewClient.cancelHighlightTaskOnBack();

		}

		resetautoPageToNull();

		BookstoreClient.getInstance(this).syncOfflineServices(
				(ShelfItem) manager.getShelfItem());

		super.onDestroy();
	}

	public static WebView.WebViewTransport getGetWebViewTransport() {
		return mWebViewTransport;
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		ActionMode mMode;

		System.out.println("Inside onWindowStartingActionMode");
		// The mode is started on the action bar itself: through Activity.startActionMode (the nested
		// call the flag was for) the window, from API 23, finishes that mode again when this call
		// returns it too. So the flag stays clear.
		if (action_mode_flag == false) {

			this.myactioncallback = new WebViewActionMode(this);
			this.mMode = getActionBar().startActionMode(this.myactioncallback);
			mMode = this.mMode;
		} else {
			action_mode_flag = false;

			// The fallback uses the stored myactioncallback, not the callback passed in, and
			// clears the flag for the next request.
			mMode = super.onWindowStartingActionMode(myactioncallback);
		}
		return mMode;
	}

	/**
	 * Back cancels a running page count before normal key handling continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ((BookPageCount.isrunning == true) && (mpagecount != null))
				mpagecount.cancel(true);

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Releasing back finishes the activity when a selection callback exists and its isEnable is
	 * false; the event is still passed on afterwards.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& (this.myactioncallback != null)
				&& this.myactioncallback.isEnable == false) {

			finish();
		}
		return super.dispatchKeyEvent(event);

	}

	/**
	 * Handles a selection picked elsewhere, with keys "selectionType", "opfId", "classId",
	 * "selectionText" and "selectionPercentage". The TOC item is looked up by OPF id, falling back
	 * to the next chapter's item, and the action bar is hidden. Types 1 (highlight) and 2 (note)
	 * load the chapter with the highlight tag; type 3 (bookmark) arms the saved percentage and
	 * reloads. A missing or non-numeric type makes Integer.parseInt throw.
	 */
	@Override
	public void onNavigate(HashMap<String, String> hashmap) {

		Logger.debug(getClass(), "the value is" + hashmap.toString());
		String chapterNo;
		String mtype;
		int selection_type;
		String s;
		String spantagId;
		mtype = hashmap.get("selectionType");
		selection_type = Integer.parseInt(mtype);
		chapterNo = hashmap.get("opfId");
		spantagId = hashmap.get("classId");
		s = hashmap.get("selectionText");
		tocItem = manager.getTocItemFromOpfId(chapterNo);
		if (tocItem == null) {
			tocItem = manager.getNextChapter(chapterNo);
		}
		EPub book = manager.getEPub();
		boolean isShowing = getActionBar().isShowing();
		if (isShowing)
			getActionBar().hide();
		switch (selection_type) {
		case 1:
			Logger.debug(getClass(), "spantagId" + spantagId);

			if (tocItem != null) {
				// The chapter index comes from the book's table of contents, so setChapterIndex
				// and getTocChapter agree on the same entry.
				chapterIndex = book.getTableOfContents().getPageNumber(
						tocItem.getId());
				setChapterIndex(chapterIndex);
				
				manager.setTocItem(tocItem);
				tocItem = manager.getTocChapter(chapterIndex);
				manager.setOpfId(chapterNo);
				onStartPageLoad(chapterNo, mBookItem.getId());
				navigateHighlightItemInWebView(chapterIndex, spantagId);

			}
			break;
		case 2:
			Logger.debug(getClass(), "spantagId" + spantagId);

			if (tocItem != null) {
				chapterIndex = book.getTableOfContents().getPageNumber(
						tocItem.getId());
				setChapterIndex(chapterIndex);

				manager.setTocItem(tocItem);
				tocItem = manager.getTocChapter(chapterIndex);
				manager.setOpfId(chapterNo);
				onStartPageLoad(chapterNo, mBookItem.getId());
				navigateHighlightItemInWebView(chapterIndex, spantagId);

			}
			Logger.debug(ReaderBase.class,
					" TOC ITEM URL :- " + manager.getFileSystemURL(tocItem));
			// navigate Notes item in the webview
			break;
		case 3:
			String pagenumber = hashmap.get("selectionPercentage");
			this.percentage = pagenumber;
			isbookmark = true;

			Logger.debug(getClass(), "The OPF Id is" + chapterNo);
			if (tocItem != null) {
				chapterIndex = book.getTableOfContents().getPageNumber(
						tocItem.getId());
				setChapterIndex(chapterIndex);
				manager.setTocItem(tocItem);
				tocItem = manager.getTocChapter(chapterIndex);
				manager.setOpfId(chapterNo);
				loadBookPage();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Loads the current tocItem's chapter flagged to reveal the span with classId. The base URL
	 * here is the file path itself; relative URLs still resolve against its folder, because the
	 * last path segment is replaced during resolution. A NullPointerException shows the
	 * corrupted-book alert, and the menu is refreshed afterwards.
	 */
	private void navigateHighlightItemInWebView(int index, String classId) {

		try {

			String htmpath = manager.getFileSystemURL(tocItem);
			String baseurl = htmpath;
			webview.isHighlightLink = true;
			webview.highlighttag = classId;
			Logger.debug(getClass(),"Is highlight tag is true "+ webview.highlighttag);
			webview.clearHistory();
			webview.clearCache(true);

			if (Logger.isDebugLevel()) {
				Logger.debug(EPUPReader.class, " EPUB URL :- " + baseurl);
			}

			GoogleVersionPreferences mGooglePreferences = GoogleVersionPreferences
					.getGoogleAppVersion(this);
			String randomKey = this.mSecurity
					.decryptUserId(mGooglePreferences
							.getUniqueBookIdentifier(ReaderActivity.bookId));
			String urldata = DecryptionTool
					.decryptEpubBookPageWithRandomKeyAndSharedIV(htmpath, this,
							randomKey);
			webview.loadDataWithBaseURL(baseurl, urldata,
					"application/xhtml+xml", "utf-8", "");

		} catch (NullPointerException e) {
			showAlert("Error", getString(R.string.book_currupted));
		}

		Logger.debug(getClass(), "loadChapterToWebview::Invalidate Options Menu");
		ActivityCompat.invalidateOptionsMenu(this);
	}

	/**
	 * Runs the slide-out-right transition after finishing.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * Acts only when the deleted selection belongs to the chapter on screen. Type 3 removes the
	 * bookmark through EpubBookmarkUtil. Types 1 and 2 call the page's Hilite script with class
	 * "dt" plus the id, so id 12 becomes 'dt12'.
	 */
	@Override
	public void onDelete(Integer selectionClass, int selectionType, String opfID) {
		if (opfID.equals(manager.getOpfId())) {
			switch (selectionType) {
			case 3:
				EpubSelectionItem item = manager
						.getEpubSelectionItem(selectionClass);
				if (item != null) {
					this.mEpubBookmarkUtil.removeBookmark(item);
				}
				break;
			case 1:
				String highlight = "javascript:Hilite.removeHighlight('dt"
						+ selectionClass + "');";
				this.webview.loadUrl(highlight);
				break;
			case 2:
				String noteRemove = "javascript:Hilite.removeNote('dt"
						+ selectionClass + "');";
				this.webview.loadUrl(noteRemove);
				break;
			}

		}

	}

	public WebViewActionMode getWebViewActionMode() {

		return myactioncallback;
	}

	/**
	 * This and the following bookmark methods forward to EpubBookmarkUtil; the removals also
	 * refresh the menu so the bookmark icon updates.
	 */
	@Override
	public String lastProgressPercent() {

		return mEpubBookmarkUtil.lastProgressPercent();
	}

	@Override
	public String getBookMarkPercent() {

		return mEpubBookmarkUtil.getBookMarkPercent();
	}

	@Override
	public void onStartPageLoad(String opfId, String bookId) {
		mEpubBookmarkUtil.onStartPageLoad(opfId, bookId);

	}

	@Override
	public void onLoadPageFinished(String opfId, String bookId,
			float totalContentLength, float singleContentLength) {
		mEpubBookmarkUtil.onLoadPageFinished(opfId, bookId, totalContentLength,
				singleContentLength);

	}

	@Override
	public void addNewBookmark(String page, EpubSelectionItem item) {
		mEpubBookmarkUtil.addNewBookmark(page, item);

	}

	@Override
	public void removeBookmark(String page, EpubSelectionItem item) {

		mEpubBookmarkUtil.removeBookmark(page, item);
		ActivityCompat.invalidateOptionsMenu(this);

	}

	@Override
	public void removeBookmark(EpubSelectionItem item) {
		mEpubBookmarkUtil.removeBookmark(item);
		ActivityCompat.invalidateOptionsMenu(this);
	}

	/**
	 * Sets the index before loading so getChapterIndex() matches the chapter shown.
	 */
	@Override
	public void onNavigateTOC(final int index) {
		
		setChapterIndex(index);
		loadBookPage(index);
		
	}
	
	/**
	 * Toggles the action bar. Hiding it also ends any text-selection action mode; showing it
	 * refreshes the menu of the activity the manager holds.
	 */
	public void showOrHideActionBarWithActionMode() {
		ActionBar bar = getActionBar();
		if (bar.isShowing()) {
			if (myactioncallback != null) {
				myactioncallback.finishActionMode();
			}
			bar.hide();
		} else {
			bar.show();
			ActivityCompat
					.invalidateOptionsMenu(manager.getActivity());
		}
	}
	
	/**
	 * On API levels above 16 the slide animation is passed as an ActivityOptions bundle. On lower
	 * levels it is applied with overridePendingTransition right after startActivity.
	 */
	@SuppressLint("NewApi")
	public void startActivityWithAnimation(Intent intent) {
		if (Build.VERSION.SDK_INT > 16) {
			final Bundle translateBundle = ActivityOptions
					.makeCustomAnimation(this,
							R.anim.slide_in_left,
							R.anim.slide_out_left)
					.toBundle();
			startActivity(intent, translateBundle);
		} else {
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
	}
	
	/**
	 * Hides the bar only if it is showing, ending any selection action mode with it; a bar that is
	 * already hidden is left alone.
	 */
	public void hideActionBarWithActionMode() {
		ActionBar bar = getActionBar();
		if (bar.isShowing()) {
			if (myactioncallback != null) {
				myactioncallback.finishActionMode();
			}
			bar.hide();
		}
	}
	
	private static void loadJavaScript(String javascript, WebView webview) {
		JavaScriptInterface.loadJavascript(javascript, webview);
	}

}
