/*
 * Keeps a map from page labels such as "Page 3" to the bookmarks of the chapter shown in the
 * reader's web view, and builds the position strings that new bookmarks and reading progress are
 * saved with. Page-load callbacks drive one background thread at a time. A start step fetches the
 * book's bookmarks for an OPF id from the ServiceClient into a shared list, and a finish step
 * turns that list into the map using the content and view sizes. The add, remove, lookup and
 * rebuild methods synchronize on this object. The constructor requires the Context to be an
 * EPUPReader, since it takes that activity's webview.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.commons.view.web.BookmarkLoadListener;
import com.zendanor.client.android.bookstore.reader.commons.view.web.CustomWebView;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import java.util.HashMap;
import java.util.List;

public class EpubBookmarkUtil implements BookmarkLoadListener {

	private CustomWebView mCustomWebview;
	private EPUBManager manager;
	private EpubBookmarkLoadThread mEpubBookmarkLoadThread;
	private EpubBookmarkLoadHandler mEpubBookmarkLoadHandler;
	private Context mContext;
	private ServiceClient mController;

	/**
	 * Written by the start step's fetch and read by the next finish step; it stays null until a
	 * fetch has run.
	 */
	private List<EpubSelectionItem> mEpubSelctionList;

	/**
	 * Keyed by the "Page N" strings from the page-key methods, so lookups must use that exact
	 * form.
	 */
	private HashMap<String, EpubSelectionItem> mEpubBookmarkMap;
	/**
	 * Load-type codes that pick which step an EpubBookmarkLoadThread runs.
	 */
	public static final int ON_LOADSTART = 0;
	public static final int ON_LOAD_FINISH = 1;

	private class EpubBookmarkLoadThread extends Thread {
		private int mLoadType = -1;

		private String mOpfId;
		private String mBookId;
		private float mToatlContentLength;
		private float mSingleContentLength;
		/**
		 * Set only for finish steps started while an older thread was still alive.
		 */
		private EpubBookmarkLoadThread mPrevious;

		EpubBookmarkLoadThread(int type, String opfId, String bookId,
				float contentHeight, float viewHeight) {
			mLoadType = type;
			mOpfId = opfId;
			mBookId = bookId;
			mToatlContentLength = contentHeight;
			mSingleContentLength = viewHeight;
		}

		@Override
		public void run() {
			// A type matching neither case falls through to Thread.run, which does nothing here
			// because no Runnable was given.
			switch (mLoadType) {
			case ON_LOADSTART:
				if (!isInterrupted()) {
					getAllBookmarks(mBookId, mOpfId);
					break;
				}

				// An interrupt before the fetch starts skips it, leaving the list from the
				// previous fetch.
				return;
			case ON_LOAD_FINISH:
				if (mPrevious != null) {
					try {
						mPrevious.join();
					} catch (InterruptedException e) {
						// Interrupted while waiting, the step ends without rebuilding, so the map
						// keeps its last contents.
						return;
					}
					mPrevious = null;
				}
				if (!isInterrupted()) {
					onFinishLoading(mBookId, mOpfId, mToatlContentLength,
							mSingleContentLength);
					break;
				}

				return;
			}

			super.run();
		}
	}

	private void getAllBookmarks(String bookId, String opfId) {
		// Runs on the load thread and replaces the whole list rather than merging into it.
		mEpubSelctionList = mController.getAllBookMarksForEpub(bookId, opfId);
	}

	private synchronized void onFinishLoading(String bookId, String opfId,
			float toatlContentLength, float singleContentLength) {
		Logger.debug(getClass(),
				"onFinishLoading:: total content length and single content length"
						+ bookId + " ::" + opfId + "::" + toatlContentLength
						+ "::" + singleContentLength);
		// A fresh map is built on every finish, so keys from the previous chapter, and any added
		// through addNewBookmark since, are dropped.
		mEpubBookmarkMap = new HashMap<String, EpubSelectionItem>();
		if (mEpubSelctionList != null) {

			for (EpubSelectionItem item : mEpubSelctionList) {
				// Status 0 is what removeBookmark sets on server-backed items, so those are left
				// out, as are bookmarks of other chapters.
				if (item.getStatus() > 0 && item.getOpfId().equals(opfId)) {
					String key = getPageKeyforBookmark(item, toatlContentLength,
							singleContentLength);

					// The first bookmark that maps to a page wins and later ones for the same page
					// are skipped; a null key, from an unknown mode or a failed parse, is skipped.
					if (mEpubBookmarkMap != null && key != null
							&& !mEpubBookmarkMap.containsKey(key)) {
						mEpubBookmarkMap.put(key, item);
					}
				}
			}
		}
	}

	/**
	 * Mode 1 uses the vertical computation and modes 2 and 3 the horizontal one; any other mode
	 * yields null.
	 */
	private String getPageKeyforBookmark(EpubSelectionItem item,
			float toatlContentLength, float singleContentLength) {
		String pageKey = null;
		try {
			if (manager.getReaderMode() == 1) {
				pageKey = getBookmarkPageForVerticalMode(item,
						toatlContentLength, singleContentLength);
			} else if (manager.getReaderMode() == 2
					|| manager.getReaderMode() == 3) {
				pageKey = getBookmarkPageForHorizontalMode(item,
						toatlContentLength, singleContentLength);
			}
		} catch (Exception e) {
			// Exceptions such as a NumberFormatException from an unparsable selection range end
			// with a null key, which the caller skips.
			e.printStackTrace();
		}
		return pageKey;
	}

	private class EpubBookmarkLoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	}

	public EpubBookmarkUtil(Context ctx) {
		mContext = ctx;
		manager = EPUBManager.getInstance();
		// Throws ClassCastException if the context is not an EPUPReader.
		mCustomWebview = ((EPUPReader) mContext).webview;
		mController = BookstoreClient.getInstance(mContext);
	}

	/**
	 * check current page is bookmarked
	 * 
	 * @param pageNo
	 */
	public boolean isPageBookmarked(int pageNo) {
		return checkBookMark(pageNo);
	}

	@Override
	public synchronized void addNewBookmark(String key, EpubSelectionItem item) {

		// Before the first finish step builds the map this does nothing; otherwise it overwrites
		// any bookmark already stored for the key.
		if (mEpubBookmarkMap != null) {
			mEpubBookmarkMap.put(key, item);
		}
	}

	private boolean checkBookMark(int pg) {
		boolean isMarked = false;

		if (manager.getReaderMode() == 2) {

			float contentWidth = manager.getWebviewWidth();

		} else if (manager.getReaderMode() == 1) {

			float contentHeight = manager.getWebviewHeight();

		}

		return isMarked;
	}

	/**
	 * Returns "fraction@page" with six decimals, or null for modes other than 1 to 3.
	 */
	public String getBookMarkPercent() {
		String percent = null;
		if (manager.getReaderMode() == 1) {
			int viewheight = mCustomWebview.getHeight();
			float contentHeight = mCustomWebview.getContentHeight() * mCustomWebview
					.getScale();
			System.out.println("getScrollY" + mCustomWebview.getScrollY());
			float currentScrollPosition = mCustomWebview.getScrollY();
			float totalscroll = currentScrollPosition + viewheight;
			// With a view height of 800, scrollY of 1600 and a scaled content height of 8000,
			// totalscroll is 2400, the page is round(2400/800) = 3 and the fraction 0.2, giving
			// "0.200000@3".
			int pagenum = Math.round(totalscroll / viewheight);
			float percentWebview = currentScrollPosition / contentHeight;
			percent = getDecimalFormat(percentWebview) + "@" + pagenum;
		} else if (manager.getReaderMode() == 2
				|| manager.getReaderMode() == 3) {
			float horizontalcontentWidth = manager
					.getWebviewContentWidth();
			int current = manager.getCurrentpage();
			int totalpage = manager.getChapterPageCount();
			float width = manager.getWebviewWidth();
			float scrollpercent = 0;
			if (totalpage != 0 && width != 0) {
				// With page 2, a width of 600 and a content width of 3000 the fraction is 0.4,
				// giving "0.400000@2"; with no page count or zero width it stays 0.
				scrollpercent = (current * width)
						/ horizontalcontentWidth;
				percent = getDecimalFormat(scrollpercent) + "@" + current;
			} else {
				percent = getDecimalFormat(scrollpercent) + "@" + current;
			}
		}

		return percent;
	}

	private String getDecimalFormat(Float value) {
		String str = String.format("%.6f", value);
		return str;
	}

	private String getBookmarkPageForVerticalMode(EpubSelectionItem item,
			float toatlContentLength, float singleContentLength) {

		// The caller passes the unscaled content height, so the scale is applied here.
		float contentHeight = toatlContentLength * mCustomWebview.getScale();

		float selectedPercent = Float.parseFloat(item.getSelectionRange());

		float scrollwidth = selectedPercent * contentHeight;

		float totalscroll = scrollwidth + singleContentLength;

		// Inverts getBookMarkPercent: a fraction of 0.2 over 4000 at scale 2 gives 1600, plus 800
		// is 2400, and 2400/800 rounds to "Page 3", the page number it was saved with.
		String bookmarkPageNo = "Page "
				+ Integer.toString(Math.round(totalscroll / singleContentLength));
		return bookmarkPageNo;
	}

	private String getBookmarkPageForHorizontalMode(EpubSelectionItem item,
			float horizontalcontentWidth, float horizontalviewWidth) {

		float scrollpercent = Float.parseFloat(item.getSelectionRange());

		float scrollwidth = horizontalcontentWidth * scrollpercent;

		// A fraction of 0.4 over a content width of 3000 gives 1200, and 1200/600 gives "Page 2",
		// matching the current page it was saved with.
		String bookmarkPageNo = "Page "
				+ Integer.toString(Math
						.round(scrollwidth / horizontalviewWidth));
		return bookmarkPageNo;
	}

	public String lastProgressPercent() {
		String percent = null;

		if (manager.getReaderMode() == 1) {
			float contentHeight = mCustomWebview.getContentHeight() * mCustomWebview
					.getScale();
			int viewheight = mCustomWebview.getHeight();
			float currentScrollPosition = mCustomWebview.getScrollY();
			float percentWebview = currentScrollPosition / contentHeight;

			percent = percentWebview + "";
		} else if (manager.getReaderMode() == 2
				|| manager.getReaderMode() == 3) {
			int current = manager.getCurrentpage();
			int totalpage = manager.getChapterPageCount();
			float width = manager.getWebviewWidth();
			float horizontalcontentWidth = manager.getWebviewContentWidth();
			float scrollpercent = 0;
			if (totalpage != 0 && width != 0) {
				scrollpercent = (current * width)
						/ horizontalcontentWidth;
				percent = "" + getDecimalFormat(scrollpercent);
			} else {
				percent = "" + getDecimalFormat(scrollpercent);
			}
		}

		return percent;
	}

	private void invalidateOptionMenu(Context context) {
	}

	@Override
	public void onLoadPageFinished(String opfId, String bookId,
			float toatlContentLength, float singleContentLength) {
		Logger.debug(getClass(), "onLoadPageFinished::" + opfId + "   ::: "
				+ bookId);
		// interrupt only sets a flag that the thread checks before its step; a start step is not
		// interrupted, and the new thread waits for the previous one to end before its step.
		if (mEpubBookmarkLoadThread != null
				&& mEpubBookmarkLoadThread.isAlive()) {
			EpubBookmarkLoadThread previous = mEpubBookmarkLoadThread;
			if (previous.mLoadType != ON_LOADSTART) {
				previous.interrupt();
			}
			mEpubBookmarkLoadThread = new EpubBookmarkLoadThread(ON_LOAD_FINISH,
					opfId, bookId, toatlContentLength, singleContentLength);
			mEpubBookmarkLoadThread.mPrevious = previous;
			mEpubBookmarkLoadThread.start();
		} else {
			// With no live thread the finish step starts at once and uses whatever list the last
			// fetch left; a null list gives an empty map.
			mEpubBookmarkLoadThread = new EpubBookmarkLoadThread(ON_LOAD_FINISH,
					opfId, bookId, toatlContentLength, singleContentLength);
			mEpubBookmarkLoadThread.start();
		}
	}

	@Override
	public void onStartPageLoad(String opfId, String bookId) {
		Logger.debug(getClass(), "onStartPageLoad::" + opfId + "   ::: "
				+ bookId);
		// Restarts like onLoadPageFinished, interrupting any running thread, with no sizes needed
		// for fetching.
		if (mEpubBookmarkLoadThread != null
				&& mEpubBookmarkLoadThread.isAlive()) {
			mEpubBookmarkLoadThread.interrupt();
			// No previous thread is set for a start step, so two fetches can overlap and the one
			// that finishes last sets the list.
			mEpubBookmarkLoadThread = new EpubBookmarkLoadThread(ON_LOADSTART,
					opfId, bookId, 0, 0);
			mEpubBookmarkLoadThread.start();
		} else {
			mEpubBookmarkLoadThread = new EpubBookmarkLoadThread(ON_LOADSTART,
					opfId, bookId, 0, 0);
			mEpubBookmarkLoadThread.start();
		}
	}

	/**
	 * Removes the entry for the key, then persists the removal of the stored item.
	 */
	@Override
	public synchronized void removeBookmark(String key, EpubSelectionItem item) {

		EpubSelectionItem value = null;
		if (mEpubBookmarkMap != null) {
			value = mEpubBookmarkMap.get(key);
			mEpubBookmarkMap.remove(key);

		}

		// No entry for the key means nothing is persisted.
		if (value == null) {
			return;
		}

		// Items with a server id are kept but set to status 0 and not updated, which
		// onFinishLoading filters out; items without one are deleted by selection id.
		if (value.getServerId() > 0) {
			value.setUpdated(false);
			value.setStatus(0);
			mController.updateEpubSelection(value);
		} else {
			mController.deleteEpubSelection(value.getSelectionId());
		}
	}

	/**
	 * Recomputes the key from the current view sizes and only drops the map entry, persisting
	 * nothing; every mode other than 1 takes the horizontal path here.
	 */
	@Override
	public synchronized void removeBookmark(EpubSelectionItem item) {
		String key = null;
		if (manager.getReaderMode() == 1) {
			key = getBookmarkPageForVerticalMode(item,
					mCustomWebview.getContentHeight(),
					mCustomWebview.getHeight());
		} else {
			key = getBookmarkPageForHorizontalMode(item,
					manager.getWebviewContentWidth(),
					manager.getWebviewWidth());
		}
		if (key != null && mEpubBookmarkMap != null) {

			EpubSelectionItem value = mEpubBookmarkMap.get(key);

			if (value != null) {
				mEpubBookmarkMap.remove(key);

			}

		}
	}

	/**
	 * The page must be given in the "Page N" form; before the first finish step this is false.
	 */
	public synchronized boolean isPageBookmarked(String page) {

		return mEpubBookmarkMap != null && mEpubBookmarkMap.containsKey(page);

	}

}
