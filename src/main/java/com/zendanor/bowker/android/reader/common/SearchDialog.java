/*
 * Runs a full-text search over the document in PDFReader.documentModelForSearch, one block of
 * pages at a time, and lists the pages that have matches. Typing, the search button and the
 * keyboard's search action all start a new search over the first block of up to 20 pages. The
 * footer's "show more" button continues over the next block while the pattern is unchanged. Each
 * search runs in a SearchTask, which highlights matches page by page and then rebuilds the adapter
 * from every page from 0 up to the range end. startIndex, endIndex, oldPattern and
 * controller.currentSearchPattern are shared between the dialog and its tasks. Tapping a result
 * jumps to that page and closes the dialog.
 */
package com.zendanor.bowker.android.reader.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.PDFReader;
import com.zendanor.bowker.android.adapter.SearchResultAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ebookdroid.core.DecodeService;
import org.ebookdroid.core.Page;
import org.ebookdroid.ui.viewer.ViewerActivityController;
import org.emdev.utils.LengthUtils;

public class SearchDialog extends Dialog implements android.view.View.OnClickListener, TextView.OnEditorActionListener
{

	/**
	 * Page indices are kept as strings because they are passed to the tasks as AsyncTask String
	 * parameters and parsed back there.
	 */
	private final String DEFAULT_START_INDEX = "0";
	private final String DEFAULT_END_INDEX = "20";
	private final String BACKWARD_SEARCH = "false";
	/** The str search. */
	private String strSearch;

	private SearchResultAdapter adapter;
	
	/** The list holding the result of search. */
	private ListView mList;

	private LinearLayout searchTopLayout;

	private EditText searchText;
	private Button nextPage,
	
	btnShowMore;
	
	private TextView txtNoMoreResult;
	
	/**
	 * Page range for the next or last search, as a start index and an exclusive end index. Button
	 * and keyboard handlers set it, and a cancelled SearchTask moves the end back.
	 */
	private String endIndex = DEFAULT_END_INDEX;
	private String startIndex = DEFAULT_START_INDEX;

	View footerView;
	
	private ViewerActivityController controller;
	
	public Context context;

	public Activity activity;

	/**
	 * Search pattern that was active before the latest search or clear. SearchTask.onPreExecute
	 * compares it with strSearch to decide whether to empty the list.
	 */
	String oldPattern;
	
	InputMethodManager imm;
	
	public SearchDialog(Context context,Activity activity,ViewerActivityController controller)
	{
		super(context, R.style.epub_toc_dialog);
		this.context = context;
		this.activity = activity;
		this.controller = controller;		 
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		setContentView(R.layout.search_dialog);
		getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.TOP);

		// Utility.showToast(Dialog, ...) gets the activity through getOwnerActivity, so the owner
		// must be set before any toast is shown.
		setOwnerActivity(activity);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer holds the "show more" button and the status text. It is added to the list
		// further down with isSelectable false, so it never reaches the item click listener.
		footerView = inflater.inflate(R.layout.search_footer,null,false);
		searchText = (EditText) findViewById(R.id.search_text);
		searchText.setHint("Enter search terms");
		strSearch = searchText.getText().toString().trim();
		nextPage = (Button)findViewById(R.id.icon_search_last_page);
		
		searchTopLayout = (LinearLayout) this.findViewById(R.id.search_top_dummy_layout);
		mList = (ListView) this.findViewById(R.id.listView1);
		
		txtNoMoreResult = (TextView)footerView.findViewById(R.id.search_text_no_more_result);
		btnShowMore = (Button)footerView.findViewById(R.id.search_more);
				
		// Placeholder adapter created with a range end of 20, so onStart can read resultPage and
		// pageNumber before any search has run.
		adapter = new SearchResultAdapter(context, 0, PDFReader.documentModelForSearch.getPageCount(),20);
		
		this.setCanceledOnTouchOutside(true);

		searchText.setOnEditorActionListener(this);
		
		// Keeps the soft keyboard visible only while the search field has focus.
		searchText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				else
				{
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			}
		});

		nextPage.setOnClickListener(this);

		// Taking focus away from the top layout lets the field get focus and the keyboard on
		// touch. Returning false lets the EditText still handle the touch itself.
		searchText.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
				{
					searchTopLayout.clearFocus();
					searchText.requestFocus();
					searchText.refreshDrawableState();
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

				}
				return false;
			}
		});

		// Each row label is a page index written by SearchTask.loadResults, with index 0 shown as
		// "Cover ". The label is mapped back to that index before jumping.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent,View view, int position, long id)
				{
					if (adapter != null)
					{
						int i;
						if (adapter.pageNumber[position] == "Cover ")
						{
							i = 0 ;
						}
						else
						{
							i = Integer.valueOf(adapter.pageNumber[position]);
						}
						
						goTo(i);
					}
				}
		});
		
		mList.addFooterView(footerView, null, false);
		
		btnShowMore.setOnClickListener(this);
		
		btnShowMore.setVisibility(View.GONE);
		
		Log.i("", "oncreate from search:end");
		searchText.addTextChangedListener(new TextWatcher()
			{
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

				}

				public void beforeTextChanged(CharSequence s, int start,int count, int after)
				{

				}

				// Only an emptied field does anything here. It clears every highlight in the
				// background, shows a new empty adapter and hides the footer. New text starts no
				// search until the user asks for one.
				public void afterTextChanged(Editable s)
				{
					
					String text = searchText.getText().toString().trim();
					if (text == null || (text != null && text.equals("")) ) {
						
						oldPattern = controller.currentSearchPattern;
						System.err.println("you oldPattern1 = "+oldPattern);
						(new SearchTaskClearHighlights()).execute(new String[] { getSearchText(), oldPattern ,startIndex,endIndex});
						adapter = new SearchResultAdapter(context);
						mList.setAdapter(adapter);
						System.out.println("Inside Search List Clear::");
						footerView.setVisibility(View.INVISIBLE);
						adapter.notifyDataSetChanged();
						
					}

				}
			});
	}

   /**
    * Redraws the viewer, then jumps to the page and closes the dialog.
    */
   void goTo(int pageNo)
	{
		
		controller.getView().redrawView();
		
		controller.jumpToPage(pageNo, 0.0f, 0.0f, false);
		dismiss();
	}
	private String getSearchText() {
		
		return searchText.getText().toString().trim();
	}
	/** Called when the dialog is stopped. */
	protected void onStop() {
		if (Logger.isDebugLevel())
		{
			Log.d("", "stop from search");
		}
		strSearch = null;
		super.onStop();
	}
	public void dismiss()
	{
		if (Logger.isDebugLevel())
		{
			Log.d("", "dismiss from search");
		}
		super.dismiss();
	}
	/**
	 * On reopening, an empty result array means the last search found nothing, so the field is
	 * emptied and focused. When results exist, focus moves to the top layout so the keyboard stays
	 * closed over the list. A null array means no search has run yet.
	 */
	protected void onStart() {
		
		if (Logger.isDebugLevel())
		{
			Log.d("", "start from search");
		}
		getWindow().setGravity(Gravity.TOP);
		hideOrShowList();
		strSearch = searchText.getText().toString().trim();
		adapter.resultPage = 0;
		if (adapter.pageNumber != null)
		{
			if (adapter.pageNumber.length == 0) {
				mList.setVisibility(View.GONE);
				hideOrShowList();
				searchText.setText("");
				searchTopLayout.clearFocus();
				searchText.requestFocus();
			} else {
				searchText.clearFocus();
				searchTopLayout.requestFocus();

			}
		} else
		{
			searchText.requestFocus();
		}

		super.onStart();
	}

	void hideOrShowList()
	{
		if (mList.getVisibility() != View.GONE)
		{
			
			 getWindow().setLayout( android.view.WindowManager.LayoutParams.MATCH_PARENT,
					 android.view.WindowManager.LayoutParams.MATCH_PARENT);
		}
		else
		{
		

			 getWindow().setLayout( android.view.WindowManager.LayoutParams.MATCH_PARENT,
					 android.view.WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	
	/**
	 * "Show more" and the search button both need non-empty text, or a toast is shown. The search
	 * button always restarts at page 0 with an end of min(20, page count).
	 */
	public void onClick(View v)
	{
		hideKeyboard();
		strSearch = searchText.getText().toString().trim();
		if (Logger.isWarnLevel())
		{
			Log.w("", "search keyword" + this.isEmpty());
		}
		if (!this.isEmpty())
		{
			if (v == this.btnShowMore)
			{
				if(!this.isChanged(strSearch, controller.currentSearchPattern))
				{
					// Continue after the last range, capped at the page count. With endIndex "20"
					// and 50 pages this gives start "20", end "40". With 30 pages the end becomes
					// "30".
					startIndex = Integer.toString((Integer.parseInt(endIndex)));
					
					if(Integer.parseInt(this.endIndex) + 20 <= PDFReader.documentModelForSearch.getPageCount())
					{
						endIndex = Integer.toString((Integer.parseInt(endIndex) + 20));
					}else
					{
						endIndex = Integer.toString((PDFReader.documentModelForSearch.getPageCount()));
					}
					
			       
				}
				else
				{
					Log.d("", "btnShowMore clicked but search text changed");
					
					startIndex = DEFAULT_START_INDEX;
				
					// The pattern was edited since the last search, so "show more" restarts from
					// page 0 instead of continuing. With 12 pages the end becomes "12", with 200
					// pages "20".
					if(PDFReader.documentModelForSearch.getPageCount() <= 20 )
					{
						endIndex = Integer.toString(PDFReader.documentModelForSearch.getPageCount());
					}else
					{
					endIndex=DEFAULT_END_INDEX;
					}
			}
				search(startIndex, endIndex);
			if (Logger.isDebugLevel())
			{
				Log.d("", "show more has been clicked");
			}
			
		}
		if (v== this.nextPage)
		{
			adapter.clearSearchResult = true;
			adapter.notifyDataSetChanged();

			startIndex = DEFAULT_START_INDEX;
			
			if(PDFReader.documentModelForSearch.getPageCount() <= 20 )
			{
				endIndex = Integer.toString(PDFReader.documentModelForSearch.getPageCount());
			}else
			{
				endIndex=DEFAULT_END_INDEX;
			}
			
			search(startIndex, endIndex);			
			if (Logger.isDebugLevel())
			{
				Log.i("", "FORWARD_SEARCH has been clicked");
			}
		}
	}
		else
		{
			Utility.showToast(this, R.string.error_no_search_text, ReaderConstants.TOAST_SHOWTIME);
		}
	}

	/**
	 * Only the IME search action is consumed. Other actions return false and keep their default
	 * handling.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			hideKeyboard();
			strSearch = this.searchText.getText().toString().trim();
			
			if (!this.isEmpty())
			{
				adapter.clearSearchResult = true;
				adapter.notifyDataSetChanged();
				startIndex = DEFAULT_START_INDEX;
				
				if(PDFReader.documentModelForSearch.getPageCount() <= 20 )
				{
					endIndex = Integer.toString(PDFReader.documentModelForSearch.getPageCount());
				}else
				{
				endIndex = DEFAULT_END_INDEX;
				}
				
				search(startIndex, endIndex);
			}
			else
			{
				Utility.showToast(this, R.string.error_no_search_text, ReaderConstants.TOAST_SHOWTIME);
			}
			return true;
		}
		return false;
	}

	void hideKeyboard()
	{
		imm = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		boolean msg = imm.hideSoftInputFromWindow(searchText.getWindowToken(),0);
		if (Logger.isDebugLevel())
		{
			Log.d("", "hide keyboard" + msg);
		}
	}

	void showKeyboard()
	{
		imm = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		boolean msg = imm.showSoftInput(searchText,InputMethodManager.SHOW_FORCED);
		if (Logger.isDebugLevel())
		{
			Log.d("", "show" + msg);
		}
	}

	/**
	 * The previous pattern must be read before the controller's pattern is overwritten, because
	 * the task uses the pair to decide whether to clear old highlights.
	 */
	void search(String startIndex,String endIndex)
	{
		oldPattern = controller.currentSearchPattern;
		controller.currentSearchPattern = getSearchText();
		(new SearchTask()).execute(new String[] { getSearchText(),oldPattern ,startIndex,endIndex});
	}

	boolean isEmpty()
	{
		return LengthUtils.isEmpty(strSearch);
	}

	boolean isEmpty(String entityId)
	{
		return LengthUtils.isEmpty(entityId);
	}
	
	/**
	 * Case-insensitive comparison. A null oldPattern counts as changed, while newPattern must not
	 * be null.
	 */
	boolean isChanged(String newPattern,String oldPattern) {
		return !newPattern.equalsIgnoreCase(oldPattern);
	}

	/**
	 * The Class SearchTask.
	 */
	final class SearchTask extends android.os.AsyncTask<String, String, RectF> implements DecodeService.SearchCallback,DialogInterface.OnCancelListener
	{
		/**
		 * Created on the first progress update and dismissed in onPostExecute. It is cancelable,
		 * and cancelling it calls onCancel.
		 */
		private ProgressDialog progressDialog;
		private String pattern;
		/**
		 * Set to false by onCancel on the UI thread. The page loop and the wait loop check it on
		 * the worker thread.
		 */
		private final AtomicBoolean continueFlag = new AtomicBoolean(true);
		private Page targetPage = null;
		/**
		 * Replaced for each page. searchComplete counts it down to release the wait for that page.
		 */
		private CountDownLatch sync;
		boolean isSearchCanceled = false;
		private int resultPage;
		int startIndex = 0;
		public int endIndex = 20;
		/**
		 * Volatile because onCancel reads it on the UI thread while the worker thread advances it.
		 */
		volatile int index = 0;


		@Override
		protected void onPreExecute()
		{
			// A new pattern empties the visible list before the search starts. The same pattern
			// keeps the earlier results shown while the next block is searched.
			if (!strSearch.equalsIgnoreCase(oldPattern))
			{
				clearList();
				
				
			}
		}

		public void onCancel(DialogInterface dialog)
		{
			PDFReader.documentModelForSearch.getDecodeService().stopSearch(pattern);
			this.continueFlag.set(false);
			this.isSearchCanceled = true;
			// The range end becomes the page being searched when cancelled (ends are exclusive),
			// so "Show more" resumes there. Cancelled at index 7, endIndex becomes 7, and the next
			// start is "7".
			this.endIndex = index;
			SearchDialog.this.endIndex = Integer.toString(this.endIndex);
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected RectF doInBackground(String... params)
		{
			try
			{
				// Missing parameters fall back to a null pattern, a null old pattern and the range
				// 0 to 20.
				final int len = LengthUtils.length(params);
				pattern = len > 0 ? params[0] : null;
				final String oldPattern = len >= 2 ? params[1] : null;
				this.startIndex = len >= 3 ? Integer.parseInt(params[2]) : 0;
				this.endIndex = len >= 4 ? Integer.parseInt(params[3]) : 20;
			
				
				// Highlights from a different or empty pattern are removed from every page.
				// Highlights from the same pattern stay, so results from earlier blocks remain
				// countable.
				if (LengthUtils.isEmpty(pattern) || !pattern.equalsIgnoreCase(oldPattern))
				{
					for (final Page page : PDFReader.documentModelForSearch.getPages())
					{
						page.clearHighlights();
					}
					if (LengthUtils.isEmpty(pattern))
					{
						return null;
					}
				}
				
				PDFReader.documentModelForSearch.getPageCount();
				
				// Pages are searched one at a time. Each request waits for its callback before the
				// next page starts.
				for (index = startIndex; index < endIndex && this.continueFlag.get(); index++)
				{
					Page p = PDFReader.documentModelForSearch.getPageObject(index);
					
					publishProgress("Searching on page " + (index + 1) + "...");
					// The latch must exist before searchText is called, or the callback could
					// count down the previous page's latch.
					sync = new CountDownLatch(1);
					PDFReader.documentModelForSearch.getDecodeService().searchText(p, pattern, this);

					// Waits in 250 ms slices so that a cancel is noticed within about 250 ms even
					// if the callback never arrives.
					while (this.continueFlag.get())
					{
						try
						{
							if (sync.await(250, TimeUnit.MILLISECONDS))
							{
								break;
							}
						}
						catch (final InterruptedException e)
						{
							// An interrupt clears the thread's interrupt flag and the wait goes
							// on. Only the callback or a cancel ends it.
							Thread.interrupted();
						}
					}
				}
			}
			catch (final Throwable th)
			{
				// Any failure ends the search early. onPostExecute still runs and shows whatever
				// highlights were set.
				th.printStackTrace();
			}
			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(final RectF result)
		{
			if (this.progressDialog != null)
			{
				try
				{
					this.progressDialog.dismiss();
				}
				catch (final Throwable th)
				{
					// WhoCares
				}
			}
			
			SearchDialog.this.footerView.setVisibility(View.VISIBLE);
			SearchDialog.this.adapter.resultPage = 0;
			// The list is rebuilt from page 0 up to the range end, so it holds the results of
			// every block searched so far for this pattern. Example: after 0–20 and 20–40 it
			// covers pages 0 to 39.
			SearchDialog.this.adapter = new SearchResultAdapter(context, 0, PDFReader.documentModelForSearch.getPageCount(),this.endIndex);
			loadResults(0, this.endIndex);
			SearchDialog.this.mList.setAdapter(SearchDialog.this.adapter);
			SearchDialog.this.adapter.notifyDataSetChanged();
			SearchDialog.this.mList.setVisibility(View.VISIBLE);
			SearchDialog.this.txtNoMoreResult.setVisibility(View.VISIBLE);
			// This "up to" text is replaced below when the search has reached the last page.
			SearchDialog.this.txtNoMoreResult.setText(SearchDialog.this.getContext().getResources().getString(R.string.search_upto) +" "+endIndex);
			if (SearchDialog.this.adapter.pageNumber.length > 0)
			{

				SearchDialog.this.mList.setVisibility(View.VISIBLE);
				hideOrShowList();
				// Reaching the page count means the whole document is searched, so "show more" is
				// hidden. After a cancel the end is the cancelled page, so the button stays.
				if(endIndex == PDFReader.documentModelForSearch.getPageCount()){
					
					SearchDialog.this.btnShowMore.setVisibility(View.GONE);
					SearchDialog.this.txtNoMoreResult.setText(R.string.search_completed);
					SearchDialog.this.txtNoMoreResult.setVisibility(View.VISIBLE);
				}else{
				SearchDialog.this.btnShowMore.setVisibility(View.VISIBLE);
				}
				
			}
			else
			{
				
				SearchDialog.this.mList.setVisibility(View.VISIBLE);
				hideOrShowList();
				
				if(endIndex == PDFReader.documentModelForSearch.getPageCount()){
					SearchDialog.this.btnShowMore.setVisibility(View.GONE);
				}else{
					SearchDialog.this.btnShowMore.setVisibility(View.VISIBLE);
				}
				
				SearchDialog.this.txtNoMoreResult.setVisibility(View.VISIBLE);
				
				
				// With no matches, the text says "not found" for the whole document or "not found
				// up to" the end of the range.
				if(endIndex == PDFReader.documentModelForSearch.getPageCount()){
					SearchDialog.this.txtNoMoreResult.setText(R.string.search_not_found);
				}else{
					SearchDialog.this.txtNoMoreResult.setText(SearchDialog.this.context.getResources().getString(R.string.search_not_found_upto) +" "+endIndex);
				}

			}
			

			// doInBackground returns null in every path, so this runs after each search. A cancel
			// gives a cancel toast, and otherwise a toast appears only if no page up to the range
			// end has highlights.
			if (result == null)
			{
					if(!this.isSearchCanceled){
							if (!isSearchResultAvailable()){
								Utility.showToast(SearchDialog.this.activity, R.string.search_not_found, ReaderConstants.ERROR_TOAST_SHOWTIME);
							}
					}else{
						Utility.showToast(SearchDialog.this.activity,R.string.search_cancel,ReaderConstants.ERROR_TOAST_SHOWTIME); 
					}
				this.isSearchCanceled = false;
			}
		}

		/**
		 * Stops at the first page in 0 to endIndex that has any highlight.
		 */
		public boolean isSearchResultAvailable() {
			
			boolean flag = false;
			
			final Iterator<Page> pageList = PDFReader.documentModelForSearch.getPages(0, endIndex).iterator();
			while (pageList.hasNext() && !flag) {
				
			
				final Page models = pageList.next();
				if (models.getHighlightCount() > 0)
				{
					flag = true;
					break;
				}

			}
			return flag;
		}
		
		
		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onProgressUpdate(java.lang.Object[])
		 */
		@Override
		protected void onProgressUpdate(String... values)
		{
			final int len = LengthUtils.length(values);
			if (len == 0)
			{
				return;
			}
			// Only the newest message is shown when several progress values arrive together.
			final String lastValue = values[len - 1];
			if (this.progressDialog != null && this.progressDialog.isShowing())
			{
				this.progressDialog.setMessage(lastValue);
			}
			else
			{
				// The dialog is shown on the first progress value. Later values only change its
				// message while it is still showing.
				this.progressDialog = ProgressDialog.show(context, "", lastValue,true);
				this.progressDialog.setCancelable(true);
				this.progressDialog.setCanceledOnTouchOutside(true);
				this.progressDialog.setOnCancelListener(this);
			}
		}

		/**
		 * Stores the regions found on the page under the current pattern, then releases the worker
		 * thread waiting on this page.
		 */
		public void searchComplete(Page page, List<? extends RectF> regions) {

			if (Logger.isInfoLevel())
			{
				Log.i("", "Search Completed");
			}
			page.setHighlights(pattern, regions);
			sync.countDown();
		}

		/**
		 * Two passes over the range: the first counts pages with highlights to size both arrays,
		 * and the second fills them. Each match gives a page label and the page's highlight count
		 * as a string.
		 */
		void loadResults(final int startIndex, final int endIndex)
		{
			int len = 0,j=0;
			if (adapter != null) {
				for (int i = startIndex; i < endIndex; i++) {
					if (PDFReader.documentModelForSearch.getPageObject(i).getHighlightCount() > 0) {
						len++;
					}
				}
				adapter.pageNumber = new String[len];
				adapter.results = new String[len];

				for (int i = startIndex; i < endIndex; i++) {
					if (PDFReader.documentModelForSearch.getPageObject(i).getHighlightCount() > 0) {

						// Index 0 is labelled "Cover ", and any other page is labelled with its
						// zero-based index, the value goTo receives on click.
						adapter.pageNumber[j] = i==0 ? "Cover ":Integer.toString(i);
						adapter.results[j] = Integer.toString(PDFReader.documentModelForSearch.getPageObject(i).getHighlightCount());
						j++;
					}
				}
			}
		}

		/**
		 * Empties the results and hides the footer button and text. The footer view itself stays
		 * visible.
		 */
		void clearList()
		{
			
			if (adapter != null)
			{
				
				if (adapter.pageNumber != null) {
					
					SearchDialog.this.btnShowMore.setVisibility(View.INVISIBLE);
					SearchDialog.this.txtNoMoreResult.setVisibility(View.INVISIBLE);
					adapter.pageNumber = new String[0];
					adapter.results = new String[0];
					adapter.notifyDataSetChanged();

					
				}
			}
		}
	}
	/**
	 * Clears highlights on every page in the background, used when the search field is emptied.
	 * Its onPreExecute empties the adapter's arrays on the UI thread first.
	 */
	final class SearchTaskClearHighlights extends android.os.AsyncTask<String, String, RectF> 
	{
	
		private String pattern;
		boolean isSearchCanceled = false;
		int startIndex = 0;
		public int endIndex = 20;
		int index = 0;


		@Override
		protected void onPreExecute()
		{
			clearList();
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected RectF doInBackground(String... params)
		{
			try
			{
				LengthUtils.length(params);
				// Records the pattern that was active before the field was emptied, as stored by
				// the text watcher.
				pattern = oldPattern;
				
				for (final Page page : PDFReader.documentModelForSearch.getPages())
				{
					System.err.println("you clear");
					page.clearHighlights();
				}
					
			}
			catch (final Throwable th)
			{
				th.printStackTrace();
	
			}
			return null;
		}

		void clearList()
		{
			
			if (adapter != null)
			{
				
				if (adapter.pageNumber != null) {
					
					adapter.pageNumber = new String[0];
					adapter.results = new String[0];
					adapter.notifyDataSetChanged();

					
				}
			}
		}
	}
}
