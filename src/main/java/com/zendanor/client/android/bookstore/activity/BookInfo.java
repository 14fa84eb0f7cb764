/*
 * Shows the details of one catalog item passed in under the "app.bookid" extra: a thumbnail, the
 * title, extra key/value lines, an HTML description and a single action button. The button's label
 * and its click behaviour both come from the item's button-status string. The click listener
 * compares that string with resource strings, some of them padded with two spaces. Depending on
 * the match it asks for a download by broadcast, opens a PDF or EPUB reader, opens the store URL
 * in a browser, or goes to the bookshelf or account dialog. While the screen is resumed, a
 * receiver listens for refresh broadcasts, reloads the item from the client and switches the
 * button to read once a download reports 100. Fields set in onCreate are later used by onResume
 * and reLoadView.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.PDFReader;
import com.zendanor.bowker.android.reader.common.Utility;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bookstore.view.FullScreenDialog;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BookInfo extends BaseActivity {
	ImageView bookThumb;
	/**
	 * Obtained in onCreate; its isSignedUp check is part of the condition for every button branch
	 * except the fallback.
	 */
	ServiceClient client;
	Button buttoninfo;
	/**
	 * Set from the launching intent and replaced on each refresh broadcast; its button status
	 * drives both the label and the click branch.
	 */
	CatalogItem catalogItem = null;
	/**
	 * Registered in onResume and unregistered in onPause, so refreshes arrive only while the
	 * screen is in front.
	 */
	private RefreshReceiver refreshReceiver;

	/**
	 * Branches test the outer catalogItem's status but use the item captured here for ids and
	 * files, so the refresh receiver installs a fresh listener to keep the two in step.
	 */
	class BookInfoListener implements View.OnClickListener {
		CatalogItem item;

		BookInfoListener(CatalogItem catalogitem) {
			this.item = catalogitem;
		}

		@Override
		public void onClick(View v) {
			// The download label is compared unpadded; when offline an alert is shown and the
			// screen stays open.
			if (catalogItem.getbuttonStatus().equals(
					getResources().getString(R.string.txt_download))
					&& client.isSignedUp()) {

				if (!isOnline()) {
					showAlert("Network not Available", "Network");

				} else {
					Intent intent = new Intent(
							"com.zendanor.aspen.android.bookstore.downloadbook");
					intent.putExtra("book.id", item);
					// Restricting the broadcast to this package keeps the download request inside
					// the app.
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					Map<String, String> flurryMap = new HashMap<String, String>();
					flurryMap.put("BOOK_ID", item.getId());
					FlurryImpl.recordAnalytics("BOOK_DOWNLOAD", flurryMap);
					finish();

				}
			} else if (catalogItem.getbuttonStatus().equals(
					getResources().getString(R.string.btn_downloading))
					&& client.isSignedUp()) {

				finish();
			} else if (catalogItem.getbuttonStatus().equals(
					"  " + getResources().getString(R.string.btn_read) + "  ")
					&& client.isSignedUp()) {

				// Only download status 2 opens a reader; any other status falls through to finish
				// without opening anything.
				if (catalogItem.getDownloadStatus() == 2) {

					// Broadcasts a request for the item's shelf configuration before the reader is
					// started.
					downloadImageShelfConfigFile(item.getId());

					if (item.isPDF()) {
						System.out.println("itemid...Cata" + item.getId());
						Toast.makeText(getApplicationContext(), "Opening book ", Toast.LENGTH_SHORT).show();
						
						Bundle bookmarkBundle = new Bundle();
						bookmarkBundle.putString("bookid", item.getId());
			
						System.out.println("Inside On Post Execute  PDF Block");
						File file = new File(item.getDownloadedFileLocation());
						Uri uri = Uri.fromFile(file);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						Bundle readerBundle = new Bundle();
						// The current device brightness is handed to the reader as
						// "app_brightness".
						readerBundle.putFloat("app_brightness",
								Utility.getDeviceBrightness((Activity) context));
						intent.putExtras(readerBundle);
						intent.putExtra("ReaderConstants.BOOK_ID", item.getId());
						intent.setClass(getApplicationContext(),
								PDFReader.class);
						intent.putExtra("filepathbsa",
								item.getDownloadedFileLocation());
						intent.putExtra("book-name", item.getName());
						intent.putExtras(bookmarkBundle);
						startActivity(intent);

					} else if (item.isEPUB()) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.text_opening_book),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(context, ReaderActivity.class);
						// REORDER_TO_FRONT brings an already running ReaderActivity forward rather
						// than stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra(
								"com.zendanor.aspen.android.bookstore.reader.catalog",
								item.getId());
						intent.putExtra("app.bookid", item.getId());
						intent.putExtra("app.mybookshelfitem", item);
						context.startActivity(intent);

					} else {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.file_not_supported),
								Toast.LENGTH_SHORT).show();
					}
				}

				// Runs after every read outcome, including the unsupported-file toast and a book
				// that is not yet downloaded.
				finish();
			} else if (catalogItem.getbuttonStatus().equals(
					"  " + getResources().getString(R.string.btn_buy) + "  ")
					&& client.isSignedUp()) {

				// Disabled first so a second tap cannot start another browser launch; the URL is
				// read from the client's "server.url" setting.
				buttoninfo.setEnabled(false);

				// Open the store server in the browser
				String url = (String) client.getSetting().get("server.url");
				System.out.println("url" + url);
				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				startActivity(browserIntent);
				finish();
			} else if (catalogItem.getbuttonStatus().equals("Waiting..")
					&& client.isSignedUp()) {

				finish();
			} else {

				Log.d("Account screen", "From onClick Bookinfo ");
				showDialog(FullScreenDialog.SCREEN_ACCOUNT);

				if (client.isSignedUp()) {

					Intent bookself = new Intent(context, Bookshelf.class);
					startActivity(bookself);
					finish();
				} else {

					// Stores true under the bookshelfbool key and commits it before showing the
					// account dialog again.
					editor.putBoolean(bookshelfbool, true);
					editor.commit();

					Log.d("Account screen", "From onClick Bookinfo inside else ");
					showDialog(FullScreenDialog.SCREEN_ACCOUNT);
				}
			}

		}
	}

	@Override
	protected void createView(Bundle savedInstanceState) {

	}

	@Override
	protected void updateNavigationStatus() {

	}

	@Override
	protected void handleClickEvents(View v) {

	}

	/**
	 * With a stored image URI, the local file at that path is decoded into the thumbnail, and any
	 * failure is printed while the old image stays. Without a URI, a download is requested by
	 * broadcast. The refresh receiver later reloads the URI and calls this method again.
	 */
	void loadImage() {

		if (catalogItem.getMediumImageURI() != null) {
			Uri imageUri = Uri.parse(catalogItem.getMediumImageURI());
			try {
				FileInputStream finBook;
				finBook = new FileInputStream(imageUri.getPath());
				Bitmap bm = BitmapFactory.decodeStream(finBook);
				bookThumb.setImageBitmap(bm);
				finBook.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Log.d("",
					"Sending download intent for medium image:"
							+ catalogItem.getMediumImageDownloadURL());
			Intent intent = new Intent(
					"com.zendanor.aspen.android.bookstore.downloadimage");
			intent.putExtra("download.book.id", catalogItem.getId());
			intent.putExtra("catalog.image.type", 2);
			intent.putExtra("catalog.image.url",
					catalogItem.getMediumImageDownloadURL());
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// BookstoreClient
		client = BookstoreClient.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_bookinfo);

		String Extrastring = "";

		TextView author = (TextView) findViewById(R.id.book_author_field);
		TextView bookSize = (TextView) findViewById(R.id.book_size_field);

		// Author and size fields are always hidden on this screen.
		author.setVisibility(View.GONE);
		bookSize.setVisibility(View.GONE);

		// refresh ui
		refreshReceiver = new RefreshReceiver();

		if (getIntent().hasExtra("app.bookid")) {
			catalogItem = ((CatalogItem) getIntent().getExtras()
					.getSerializable("app.bookid"));
		}

		// Closing here means the rest of onCreate and the listener can rely on a non-null item.
		if (catalogItem == null) {
			finish();
			return;
		}

		// Image
		bookThumb = (ImageView) findViewById(R.id.book_thumb);
		loadImage();

		// Title
		TextView title = (TextView) findViewById(R.id.book_title_field);
		if (catalogItem.getName() != null) {
			title.setText(catalogItem.getName());
			title.setTextColor(Color.BLACK);
		} else {
			title.setText(R.string.txt_title_not_available);
		}

		// extra infos variable strings add

		Map<String, String> extra = catalogItem.getExtraInfos();

		// Getting an iterator over the keys
		Iterator<String> it = extra.keySet().iterator();

		// Display elements
		while (it.hasNext()) {
			// Each entry becomes one "key: value" line; for example, a map {Pages=120,
			// Language=en} yields "Pages: 120\nLanguage: en\n", in the map's own key order.
			String Extra = it.next();

			String value = extra.get(Extra);

			final String entry = Extra + ": " + value + "\n";
			Extrastring = Extrastring + entry;

		}
		TextView pages = (TextView) findViewById(R.id.book_page_count_field);
		pages.setText(Extrastring);
		pages.setTextColor(Color.BLACK);

		/* Book Discription */
		WebView bookDsc = (WebView) findViewById(R.id.book_discription);
		// An empty description leaves the WebView unloaded.
		if (!catalogItem.getDescription().equals("")) {

			String text = "<?xml version='1.0' encoding='utf-8'?>" + "<html>"
					+ "<body>" + catalogItem.getDescription() + " "
					+ "</body>" + "</html>";

			String mimeType = "text/html; charset=utf-8";
			String encoding = "UTF-8";

			// loadData treats its data as URL-encoded, so the HTML is percent-encoded first so
			// that characters such as % or # are not misread.
			text = Uri.encode(text);

			bookDsc.loadData(text, mimeType, encoding);
			WebSettings settings = bookDsc.getSettings();
			settings.setSupportZoom(false);
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			settings.setSansSerifFontFamily("sans");
		}
		/* Book Discription */

		buttoninfo = (Button) findViewById(R.id.bookinfo_button);
		// Hidden for subscribe items, though the download-status checks below can make it visible
		// again.
		if (catalogItem.getbuttonStatus().equals("subscribe")) {
			buttoninfo.setVisibility(View.INVISIBLE);
		}

		buttoninfo.setOnClickListener(new BookInfoListener(catalogItem));

		// Button change

		buttoninfo.setText("  " + catalogItem.getbuttonStatus() + "  ");

		if (catalogItem.getbuttonStatus().equals(
				"  " + getResources().getString(R.string.btn_buy) + "  ")) {
			buttoninfo.setVisibility(View.INVISIBLE);
		}
		if (catalogItem.getbuttonStatus().equals(
				"  " + getResources().getString(R.string.btn_read) + "  ")) {
			buttoninfo.setVisibility(View.VISIBLE);
		}

		if (catalogItem.getbuttonStatus().equals(
				getResources().getString(R.string.txt_download))) {
			buttoninfo.setVisibility(View.VISIBLE);
		}

		// Set button image dynamically depending on the download status
		if ((catalogItem.getDownloadStatus() == 2) && client.isSignedUp()) {

			buttoninfo.setVisibility(View.VISIBLE);
			buttoninfo
					.setBackgroundResource(R.drawable.store_read_button_selector);
		}
		if ((catalogItem.getDownloadStatus() == 3) && client.isSignedUp()) {

			buttoninfo.setVisibility(View.VISIBLE);
			buttoninfo
					.setBackgroundResource(R.drawable.store_read_button_selector);
		}

		if ((catalogItem.getDownloadStatus() == 5) && client.isSignedUp()) {

			buttoninfo.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void createView() {

	}

	@Override
	protected void resume() {

	}

	@Override
	public void showAlert(String text, String title) {
		// Dismissing only closes the dialog and leaves the activity open, unlike showAlertMessage.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(text)
				.setCancelable(false)
				.setPositiveButton(R.string.txt_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void deleteDownloaded() {

	}

	@Override
	public void setConnectionAlert() {

	}

	@Override
	boolean isOnline() {
		// Returns true only when an active network exists and is connected or connecting; a
		// missing network or any exception gives false.
		boolean isAvailable = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				isAvailable = ni.isConnectedOrConnecting();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isAvailable;
	}

	public void showAlertMessage(String text, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(text)
				.setCancelable(false)
				.setNegativeButton(R.string.txt_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// OK both dismisses the dialog and closes the activity.
								finish();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onViewClick(View v) {
		finish();

	}

	@Override
	public void pause() {

	}

	@Override
	protected void destroyView() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so each pause removes the receiver that the
		// preceding resume added.
		unregisterReceiver(refreshReceiver);

	}

	@Override
	protected void onResume() {

		Log.i("", "from bookinfo onResume ");
		super.onResume();
		// Resizing runs before the receiver is registered, and the thumbnail is reloaded
		// afterwards so an image downloaded while paused now appears.
		reLoadView();
		registerReceiver(refreshReceiver, new IntentFilter(
				"com.zendanor.aspen.android.bookstore.refresh.ui"));
		loadImage();

	}

	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The button status is saved before refetching so the replaced item keeps the status
			// the screen already shows.
			String buttonStatus = catalogItem.getbuttonStatus();

			catalogItem = client.getCatalogBook(catalogItem.getId());

			catalogItem.setMediumImageURI(client.getCatalogBook(
					catalogItem.getId()).getMediumImageURI());

			catalogItem.setbuttonStatus(buttonStatus);

			if (intent.hasExtra("download_book")) {

				// Progress 100 marks a finished download. The item becomes status 2 with the
				// padded read label, so the listener's read branch will match it.
				if ((intent.getIntExtra("download_book", 0)) == 100) {

					buttoninfo
							.setBackgroundResource(R.drawable.store_read_button_selector);
					buttoninfo.setText("  "
							+ context
									.getResources()
									.getString(
											R.string.btn_read) + "  ");
					catalogItem.setDownloadStatus(2);// replaced by read
					catalogItem.setbuttonStatus("  "
							+ context.getResources()
									.getString(R.string.btn_read) + "  ");

					
					// Without a "download_location" extra, the location from the refetched item is
					// kept.
					if(intent.hasExtra("download_location"))
						catalogItem.setDownloadedFileLocation(intent.getStringExtra("download_location"));
				}

			}

			// A new listener is needed because the old one still holds the previous item instance.
			buttoninfo.setOnClickListener(new BookInfoListener(catalogItem));

			loadImage();

		}

	}

	void reLoadView() {

		// Re-applies the padded label, which the refresh receiver may have changed.
		buttoninfo.setText("  " + catalogItem.getbuttonStatus() + "  ");

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		System.out.println("description.");
		// Only ROTATION_0 counts as portrait, and any other rotation takes the landscape sizing.
		// For example, an 800-pixel-high portrait display gives a 440-pixel description, and a
		// 480-pixel landscape display gives 144.
		if (display.getOrientation() == Surface.ROTATION_0) {

			WebView description = (WebView) findViewById(R.id.book_discription);
			ViewGroup.LayoutParams p = description
					.getLayoutParams();

			p.width = display.getWidth();
			p.height = (display.getHeight() * 55) / 100;

			description.setLayoutParams(p);

			System.out.println("description.portrait");

		} else {

			WebView description = (WebView) findViewById(R.id.book_discription);
			ViewGroup.LayoutParams p = description
					.getLayoutParams();

			p.height = (display.getHeight() * 30) / 100;
			p.width = display.getWidth();
			description.setLayoutParams(p);

			System.out.println("description.landscap");
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Re-runs the orientation-based sizing when the configuration changes.
		reLoadView();
	}

	public void downloadImageShelfConfigFile(String bookid) {
		Intent xmlIntent = new Intent(
				"com.zendanor.aspen.android.bookstore.downloadimageshelf");
		// Sends the client's current catalog record for the id, not the listener's copy.
		xmlIntent.putExtra("book.id", client.getCatalogBook(bookid));
		xmlIntent.setPackage(context.getPackageName());
		context.sendBroadcast(xmlIntent);
	}
	

}
