/*
 * Runs a full-text search over the open book from a full-screen dialog on top of the reader. A
 * background task walks the table of contents and decrypts each page. It loads the page into an
 * off-screen WebView, runs a script search there and adds one row per page with hits. The threads
 * coordinate through shared flags: isloaded is set when a page finishes loading, and the script
 * bridge's finish flag and count are read after each search. Results are pushed to the list as
 * they arrive and stored in the EPUB manager, so reopening the dialog shows them again. Tapping a
 * row closes the dialog and opens that chapter with the term.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.SearchAdapter;
import com.zendanor.client.android.bookstore.reader.adapter.SearchData;
import com.zendanor.client.android.bookstore.reader.adapter.TOCAdapter;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.epub.vo.EPub;
import com.zendanor.epub.vo.TOCItem;
import com.zendanor.ioffline.sdk.eservice.crypto.DecryptionTool;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.ioffline.security.Security;
import com.zendanor.ioffline.security.SecurityProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SearchDialog extends Dialog implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		TextView.OnEditorActionListener, TextWatcher {

	TextView search_header;
	TextView search_result;
	TextView search_result_progress;
	RelativeLayout progress_view;
	TOCAdapter adapter;
	ListView listView;
	List<TOCItem> items;
	EPUBManager manager;
	EditText search_text;
	/**
	 * Created in code and not placed in the layout; it renders each decrypted page only so the
	 * search script has a document to run on.
	 */
	WebView temp_webview;
	/**
	 * Bridge registered on temp_webview as AndroidFunction; the task clears its search_count
	 * before a run, then polls is_serch_finish and reads count after each page.
	 */
	JavaScript scriptinterface;
	/**
	 * Read by onPageFinished and built, escaped, into the search() script call; kept unescaped
	 * because onItemClick hands it to the reader, which escapes it itself.
	 */
	String search_word = " ";

	ProgressBar search_progressbar;
	Button search_button;
	ArrayList<SearchData> search_data_list;
	/**
	 * Written by onPageFinished on the UI thread and polled by doInBackground; volatile so the
	 * polling loop sees the write, and reset after each page so the next page waits for its own
	 * load.
	 */
	volatile boolean isloaded = false;
	/**
	 * Number of pages with at least one hit in the current run; zero at the end of a full run
	 * switches to the no-results view.
	 */
	private int chapter_counts = 0;
	/**
	 * Set when a task starts; a task clears it only while it is still search_task, so a cancelled
	 * older task cannot clear the flag of its replacement.
	 */
	private boolean search_task_running = false;
	private SearchTask search_task;
	EPUPReader reader;
	Security mSecurity;

	/**
	 * setView must run after reader is assigned, since it inflates with it and reads the book from
	 * the manager.
	 */
	public SearchDialog(EPUPReader context) {
		super(context, R.style.epub_toc_dialog);
		// A fully transparent color, so the window draws no background of its own behind the
		// layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.reader = context;
		mSecurity = SecurityProvider.getSecurityModule(reader, 0);

		setView();
	}

	private void setView() {
		LayoutInflater inflater = LayoutInflater.from(reader);
		View contentView = inflater.inflate(R.layout.epub_reader_search, null);
		setContentView(contentView);
		getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.TOP);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		BookstoreClient.getInstance(reader);
		manager = EPUBManager.getInstance();

		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/Roboto-Bold.ttf");
		progress_view = (RelativeLayout) findViewById(R.id.progress_view);
		listView = (ListView) findViewById(R.id.search_list);

		search_result = (TextView) findViewById(R.id.search_result);
		search_result.setTypeface(tf);

		search_header = (TextView) findViewById(R.id.search_header);
		search_header.setTypeface(tf);

		// The task searches these entries in order; entries pointing into the same file are
		// grouped so that file is searched once.
		items = manager.getEPub().getTableOfContents().getItems();

		listView.setOnItemClickListener(this);
		search_text = (EditText) findViewById(R.id.search_edit);
		search_text.setOnEditorActionListener(this);
		search_text.addTextChangedListener(this);
		search_result_progress = (TextView) findViewById(R.id.search_result_status);
		search_result_progress.setTypeface(tf);

		search_progressbar = (ProgressBar) findViewById(R.id.search_progresss);
		search_button = (Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);

		temp_webview = new WebView(getContext());

		temp_webview.getSettings().setJavaScriptEnabled(true);
		scriptinterface = new JavaScript(temp_webview);
		temp_webview.addJavascriptInterface(scriptinterface, "AndroidFunction");
		// onPageFinished runs on the UI thread; it injects the script first and only then sets
		// isloaded, so the background task never calls search() before the script is present.
		temp_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				scriptinterface.injectJavascript(search_word);

				isloaded = true;

			}

		});

		// Restores the previous search's rows kept by the manager; when there are none, an empty
		// list is created so later add and clear calls have a target.
		search_data_list = manager.getSearchData();
		if (search_data_list != null) {
			showSearchListData(search_data_list);

		} else {
			search_data_list = new ArrayList<SearchData>();
		}

	}

	/**
	 * position indexes search_data_list, the same list the adapter was built from; the row's
	 * chapter id is mapped to a page number through the table of contents, and the term is passed
	 * on to the reader.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		EPub book = manager.getEPub();
		SearchData item = search_data_list.get(position);
		int chapterIndex = book.getTableOfContents().getPageNumber(
				item.getChapterId());

		reader.setChapterIndex(chapterIndex);
		dismiss();
		reader.webview.flingScroll(0, 20);
		reader.loadBookPage(chapterIndex, search_word);

	}

	public void setSelectionToc(int position) {
		View view = (View) adapter.getItem(position);
		view.setBackgroundColor(reader.getResources().getColor(R.color.theme_color));
	}

	/**
	 * Posted to the UI thread because doInBackground calls it. A row rebuilds the adapter from the
	 * whole list; null with isZeroResults shows the no-results text; null otherwise clears choices
	 * and hides that text, as done at task start.
	 */
	public void updateListView(final SearchData data,
			final boolean isZeroResults) {
		reader.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (data != null) {

					search_data_list.add(data);

					SearchAdapter adapter = new SearchAdapter(search_data_list);

					if (adapter.getCount() > 0) {
						search_result.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						listView.setAdapter(adapter);

					} else {
						listView.setVisibility(View.GONE);
						search_result.setVisibility(View.VISIBLE);
					}
				}

				else {

					if (isZeroResults) {

						listView.setVisibility(View.GONE);
						search_result.setVisibility(View.VISIBLE);
					}

					else {

						listView.clearChoices();
						search_result.setVisibility(View.GONE);
					}

				}
			}
		});
	}

	/**
	 * The button stays disabled from here until the task ends in onPostExecute or
	 * onCancelled(Void), or is re-enabled at once for an empty term.
	 */
	@Override
	public void onClick(View v) {

		search_button.setEnabled(false);

		boolean new_task = false;

		search_word = search_text.getText().toString().trim();

		System.out.println("onClick... Serch txt.......... "
				+ search_word.toString());

		if (search_word == null || search_word.equals("")) {

			Toast toast = Toast.makeText(reader.getBaseContext(),

			reader.getString(R.string.valid_search_term), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			search_button.setEnabled(true);

		} else {

			// A term wrapped in quotes is reduced by the pattern; each match overwrites
			// search_word, so the last match wins. Example: "hello world" in quotes matches once,
			// as hello world, and the quotes are dropped.
			if (search_word.startsWith("\"") && search_word.endsWith("\"")) {
				Pattern MY_PATTERN = Pattern
						.compile("\\b(?:(?<=\")[^\"]*(?=\")|\\w+)\\b");
				Matcher m = MY_PATTERN.matcher(search_word);
				while (m.find()) {
					System.out.println(m.group(0));
					search_word = m.group(0);
				}
			} else if (search_word.startsWith("\"")
					&& !search_word.endsWith("\"")) {
				Pattern MY_PATTERN = Pattern
						.compile("\\b(?:(?<=\")[\"]+(.+?)|\\w+)\\b");
				Matcher m = MY_PATTERN.matcher(search_word);
				while (m.find()) {
					search_word = m.group(0);
				}
			}

			// A running task is cancelled and replaced by a new one, whose onPreExecute clears the
			// shared lists. The old task notices cancellation only after its current page's search
			// returns.
			if (search_task != null && search_task_running) {

				if (search_task_running) {
					search_task.cancel(true);
					new_task = true;
				}

			} else {

				search_task = new SearchTask();
				search_task.execute();
				search_task_running = true;

			}

			if (new_task) {
				search_task = new SearchTask();
				search_task.execute();
				search_task_running = true;
			}
		}
	}

	/**
	 * Same start and restart rules as onClick, but fired by the keyboard's search action; it hides
	 * the keyboard and leaves the term unchanged apart from trimming. Returns true only for that
	 * action, so other actions get default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean new_task = false;

		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			search_word = search_text.getText().toString().trim();

			if (search_word == null || search_word.equals("")) {

				Toast toast = Toast.makeText(reader.getBaseContext(),

				reader.getString(R.string.valid_search_term), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();

			} else {

				if (search_task != null && search_task_running) {

					if (search_task_running) {
						search_task.cancel(true);
						new_task = true;
					}

				} else {
					search_task = new SearchTask();
					search_task.execute();
					search_task_running = true;

				}

				if (new_task) {
					search_task = new SearchTask();
					search_task.execute();
					search_task_running = true;
				}

			}

			return true;

		}

		return false;
	}

	/**
	 * Cancels any task before the dialog closes; the task stops after the page it is on.
	 */
	@Override
	public void onBackPressed() {

		if (search_task != null)
			search_task.cancel(true);

		super.onBackPressed();

	}

	/**
	 * Also covers closing paths that do not go through the back key.
	 */
	@Override
	protected void onStop() {

		if (search_task != null)
			search_task.cancel(true);

		super.onStop();
	}

	/* Setting the screen non rotatable */

	private void mLockScreenRotation() {

		switch (reader.getResources().getConfiguration().orientation) {

		case Configuration.ORIENTATION_PORTRAIT:

			reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;

		case Configuration.ORIENTATION_LANDSCAPE:

			reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;

		}

	}

	/**
	 * Shows the list when the given rows are not empty, otherwise the no-results text.
	 */
	public void showSearchListData(ArrayList<SearchData> data_list) {

		SearchAdapter adapter = new SearchAdapter(data_list);

		if (adapter.getCount() > 0) {

			search_result.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			listView.setAdapter(adapter);

		} else {

			listView.setVisibility(View.GONE);
			search_result.setVisibility(View.VISIBLE);
			System.out.println("Inside adapter.getCount():: "
					+ adapter.getCount());

		}
	}

	/**
	 * Emptying the field clears the rows only while no task runs, because a running task fills the
	 * same list.
	 */
	@Override
	public void afterTextChanged(Editable ed) {

		String word = search_text.getText().toString().trim();

		if (word == null || word.equals("")) {

			if (!search_task_running) {

				search_data_list.clear();
				SearchAdapter adapter = new SearchAdapter(search_data_list);
				listView.setAdapter(adapter);
				System.out.println("Inside Search List Clear::");

			}

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Hides the no-results text as soon as the user edits the term.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (search_result.getVisibility() == View.VISIBLE) {

			search_result.setVisibility(View.GONE);

		}

	}

	private class SearchTask extends AsyncTask<Void, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(getContext());
		private int mProgressStatus = 0;

		/**
		 * Runs on the UI thread before doInBackground; resets the shared counters and lists and
		 * shows the progress views.
		 */
		@Override
		protected void onPreExecute() {

			scriptinterface.search_count.clear();
			search_data_list.clear();
			chapter_counts = 0;

			search_result_progress.setText("Searching...");
			search_result_progress.setVisibility(View.VISIBLE);
			search_progressbar.setVisibility(View.VISIBLE);

			updateListView(null, false);

		}

		/**
		 * When cancelled, AsyncTask calls onCancelled(Void), whose super call reaches this method.
		 * By then onClick may already have stored a replacement in search_task, hence the identity
		 * check.
		 */
		@Override
		protected void onCancelled() {

			super.onCancelled();
			if (search_task == this)
				search_task_running = false;

		}

		@Override
		protected Void doInBackground(Void... objects) {
			try {

				boolean is_complete = true;

				scriptinterface.search_count.clear();
				search_data_list.clear();
				chapter_counts = 0;

				if (Logger.isDebugLevel()) {
					Logger.debug(EPUPReader.class, "Inside doInBackground SearchDialog.");
				}
				// j is also moved forward inside the body, past entries that share the same file.
				for (int j = 0; j < items.size(); j++) {

					TOCItem tocitem = items.get(j);
					// baseurl is the directory part of the page's URL, so relative resources
					// resolve. For example, .../OEBPS/ch1.xhtml gives .../OEBPS; a URL without '/'
					// makes substring throw, which ends the run through the catch below.
					String filename = manager.getFileSystemURL(tocitem);
					int start_pos = filename.lastIndexOf("/");
					String baseurl = filename.substring(0, start_pos);

					// Getting the Random Key
					GoogleVersionPreferences mGooglePreferences= GoogleVersionPreferences.getGoogleAppVersion(reader);
					// The book's stored key, looked up by ReaderActivity.bookId, is decrypted by
					// the security module on every page.
					String encryptedKey = mGooglePreferences
							.getUniqueBookIdentifier(ReaderActivity.bookId);
					String randomKey = mSecurity
							.decryptUserId(encryptedKey);

					// Passing the Random Key
					String djvtext = DecryptionTool
							.decryptEpubBookPageWithRandomKeyAndSharedIV(
									filename, reader, randomKey);

					// WebView calls must run on the UI thread.
					reader.runOnUiThread(new Runnable() {
						public void run() {
							temp_webview.loadDataWithBaseURL(baseurl, djvtext,
									"application/xhtml+xml", "utf-8", "");
						}
					});

					// Waits until onPageFinished has injected the script for this page.
					while (!isloaded) {

						if (Logger.isDebugLevel()) {
							Logger.debug(EPUPReader.class, "Inside doInBackground While is loaded.");
						}

					}
					isloaded = false;

					// The term goes inside a single-quoted JavaScript string: backslashes, then
					// apostrophes, are escaped here only, as search_word is also handed to the reader.
					JavaScriptInterface.loadJavascript("search('"
							+ search_word.replace("\\", "\\\\").replace("'", "\\'") + "')", temp_webview);

					// Waits for the script bridge to report that the search on this page is done;
					// the flag is reset so the next page waits again.
					while (!scriptinterface.is_serch_finish) {

						Logger.isDebugLevel();

					}
					scriptinterface.is_serch_finish = false;

					// The only cancellation check; is_complete false keeps the partial rows out of
					// the manager.
					if (isCancelled()) {

						is_complete = false;
						break;

					}

					// Only pages with hits become rows; count is set to -1 once read.
					if (scriptinterface.count > 0) {

						SearchData data = new SearchData();
						data.setChapterId(tocitem.getId());
						data.setChapterName(tocitem.getTitle());
						data.setCount(scriptinterface.count);
						scriptinterface.count = -1;
						updateListView(data, false);

						chapter_counts++;

					}

					// Skip the following TOC entries that belong to the same
					// page, so that each page is searched only once.
					tocitem = items.get(j);
					// name is the file part of the href, between the last '/' and the last '#'.
					// Example: Text/ch2.xhtml#sec3 gives ch2.xhtml; ch2.xhtml stays as it is.
					filename = tocitem.getCompleteHref();
					String name;

					if (filename.contains("/")) {

						start_pos = filename.lastIndexOf("/");

						if (filename.contains("#")) {

							int end_pos = filename.lastIndexOf("#");
							name = filename.substring(start_pos + 1,
									end_pos);

						} else {

							name = filename.substring(start_pos + 1);
						}

					} else {

						if (filename.contains("#")) {

							int end_pos = filename.lastIndexOf("#");
							name = filename.substring(0, end_pos);

						} else {

							name = filename;

						}

					}

					// The first later entry whose href lacks name sets j = k - 1, so the loop's
					// j++ lands on it. If every remaining entry contains name, j becomes the last
					// index and the loop ends. Example: ch1#a, ch1#b, ch2 with j = 0 gives j = 1,
					// then ch2 next.
					for (int k = j + 1; k < items.size(); k++) {

						tocitem = items.get(k);

						if (!tocitem.getCompleteHref().contains(name)) {

							j = k - 1;
							break;
						}

						else if (k == items.size() - 1) {

							j = k;

						}

					}

				}

				// Only a run that was not cancelled reports no results and stores the rows in the
				// manager for the next opening.
				if (is_complete) {

					if (chapter_counts == 0)
						updateListView(null, true);

					manager.setSearchData(search_data_list);
					if (search_task == this)
						search_task_running = false;

				}

			} catch (Exception e) {
				// Any exception ends the run; onPostExecute still runs and re-enables the button.
				e.printStackTrace();
				if (search_task == this)
					search_task_running = false;
			}
			return null;
		}

		/**
		 * Runs on the UI thread after a run that was not cancelled, including one ended by an
		 * exception.
		 */
		@Override
		protected void onPostExecute(Void result) {

			search_button.setEnabled(true);

			// Need to set it to invisible.
			search_result_progress.setText("Search Completed");
			search_result_progress.setVisibility(View.INVISIBLE);
			search_progressbar.setVisibility(View.INVISIBLE);

		}

		/**
		 * Called instead of onPostExecute for a cancelled task, so the button and progress views
		 * are restored here too.
		 */
		@Override
		protected void onCancelled(Void result) {

			search_button.setEnabled(true);

			// Need to set it to invisible.
			search_result_progress.setText("Search Completed");
			search_result_progress.setVisibility(View.INVISIBLE);
			search_progressbar.setVisibility(View.INVISIBLE);

			super.onCancelled(result);
		}
	}

	/**
	 * Reads the whole content URI, then decrypts it with AES/CBC/PKCS5Padding from the BC
	 * provider. Key and IV bytes come from the strings in the platform charset. A bad padding
	 * retries without padding; IllegalBlockSizeException returns the undecrypted bytes as a
	 * string; the other caught errors return null.
	 */
	public String decryptEpubBookPage(String uri, String key, String ivString) {

		// Key and Initialization vector(IV) values
		byte[] ivdata = null;
		byte[] keydata = null;

		keydata = key.getBytes();
		ivdata = ivString.getBytes();

		try {

			InputStream cis = null;

			cis = reader.getContentResolver().openInputStream(Uri.parse(uri));

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			Cipher c = null;
			SecretKeySpec k = new SecretKeySpec(keydata, "AES");
			IvParameterSpec iv = new IvParameterSpec(ivdata);

			try {
				c = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
				c.init(Cipher.DECRYPT_MODE, k, iv);

			} catch (NoSuchProviderException e1) {
				e1.printStackTrace();
			}

			doCopy(cis, baos);

			byte[] decryptedData = baos.toByteArray();

			try {

				decryptedData = c.doFinal(decryptedData);

			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();

				// The stream was closed by doCopy, so the retry reopens the URI and reads it
				// again.
				return decryptWithoutPadding(uri, key, ivString);
			}

			baos.close();
			return new String(decryptedData);

		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same steps as decryptEpubBookPage without padding removal; any padding bytes stay in the
	 * returned string.
	 */
	public String decryptWithoutPadding(String uri, String key, String ivString) {

		// Key and Initialization vector(IV) values
		byte[] ivdata = null;
		byte[] keydata = null;

		keydata = key.getBytes();
		ivdata = ivString.getBytes();

		try {

			InputStream cis = null;

			cis = reader.getContentResolver().openInputStream(Uri.parse(uri));

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			Cipher c = null;
			SecretKeySpec k = new SecretKeySpec(keydata, "AES");
			IvParameterSpec iv = new IvParameterSpec(ivdata);

			try {
				c = Cipher.getInstance("AES/CBC/NoPadding", "BC");
				c.init(Cipher.DECRYPT_MODE, k, iv);

			} catch (NoSuchProviderException e1) {
				e1.printStackTrace();
			}

			doCopy(cis, baos);

			byte[] decryptedData = baos.toByteArray();

			try {

				decryptedData = c.doFinal(decryptedData);

			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}

			baos.close();
			return new String(decryptedData);

		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Copies through a 4096-byte buffer and closes both streams in finally, even when a read or
	 * write fails.
	 */
	private static void doCopy(InputStream is, OutputStream os)
			throws IOException {
		try {

			byte[] bytes = new byte[4096];
			int numBytes;

			while ((numBytes = is.read(bytes)) != -1) {

				os.write(bytes, 0, numBytes);

			}

		} finally {

			is.close();
			os.close();
		}
	}

}
