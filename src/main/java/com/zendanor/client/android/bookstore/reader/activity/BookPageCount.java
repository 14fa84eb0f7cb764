package com.zendanor.client.android.bookstore.reader.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendanor.android.commons.log.Logger;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This is Asynctask class to process the Total Page Count of a Book and 
 * the pagecountlist which contains pagenumber of each Chapter of a Book, 
 * which is helpful to navigate from one chapter to another based on the pagecount.
 *
 */
public class BookPageCount extends AsyncTask<Void, Void, Void> {
	private EPUPReader reader;
	private WebView temp_webview;
	float width, height;
	List<TOCItem> items;
	// set once the hidden webview has finished loading the current page
	volatile boolean isloaded = false;
	JavaScript scriptinterface;
	/**
	 * Static, so it is shared by every instance. It is set when counting starts and cleared in
	 * onPostExecute or onCancelled.
	 */
	public static boolean isrunning =false;
	private WebView.WebViewTransport mWebViewTransport;
	private List<Integer> pageCountList;
	Security mSecurity;
	/*Constructor*/
	public BookPageCount(EPUPReader context) {
		this.reader = context;
		mSecurity = SecurityProvider.getSecurityModule(context, 0);
		setView();
		
	}
	/*set WebView*/
	private void setView() {
		items = reader.manager.getEPub().getTableOfContents().getItems();
		/*Initilize the pagecountlist with TOCItem size*/
		pageCountList = new ArrayList<Integer>(items.size());
		// The hidden view paginates with the same width and height as the reader's view, so its
		// counts match what the reader shows.
		width = reader.manager.getWebviewWidth();
		height = reader.manager.getWebviewHeight();
		/*Create new webview for pagecount calculation*/
		temp_webview = new WebView(reader);
		/*Enable JavaScript*/
		temp_webview.getSettings().setJavaScriptEnabled(true);
		/*Set default font size of the webview as font size of Reader */
		temp_webview.getSettings().setDefaultFontSize(ReaderBase.getFontsize());
		scriptinterface = new JavaScript(temp_webview);
		// The page scripts report page_count, total_page and is_count_finish back through this
		// interface; doInBackground and onPostExecute read those fields.
		temp_webview.addJavascriptInterface(scriptinterface, "AndroidFunction");
		/*Setwebview Client for webview*/
		temp_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The scripts, font and viewport are applied before isloaded is set, so pagination
				// below always runs on a fully styled page.
				scriptinterface.injectJavascript("");
				temp_webview.loadUrl("javascript:addJavascript()");
				temp_webview.loadUrl("javascript:setFont('" + ReaderBase.getFontstyle() + "')");
				temp_webview.loadUrl("javascript:addViewportTag()");
				isloaded = true;
			}
		});
		
		mWebViewTransport = temp_webview.new WebViewTransport();
		mWebViewTransport.setWebView(temp_webview);
	}
	/* method doInBackground(Params...)
	 * invoked on the background thread
	 * immediately after onPreExecute() finishes executing.
	 * This step is used to perform background computation
	 * that can take a long time. 
	 */
	@Override
	protected Void doInBackground(Void... params) {
		Logger.debug(getClass(), "Start Book Page count");
		isrunning=true;
		try{
		for(int i=0; i< items.size(); i++){
			TOCItem item = items.get(i);
			String url = reader.manager.getFileSystemURL(item);	
			int lastIndex = url.lastIndexOf("/");
			String baseurl = url.substring(0, lastIndex);
			if( ! baseurl.endsWith("/") ){
				baseurl = baseurl.concat("/");
			}
				Logger.debug(getClass(), "loadUrl for other Book");
				// Chapter files are stored encrypted: the page is decrypted with the book's key and
				// loaded as data. WebView calls must run on the UI thread.
				String randomKey = mSecurity.decryptUserId(GoogleVersionPreferences
						.getGoogleAppVersion(reader).getUniqueBookIdentifier(ReaderActivity.bookId));
				final String urldata = DecryptionTool.decryptEpubBookPageWithRandomKeyAndSharedIV(url, reader, randomKey);
				final String pagebase = baseurl;
				reader.runOnUiThread(new Runnable() {
					public void run() {
						temp_webview.loadDataWithBaseURL(pagebase, urldata, "application/xhtml+xml", "utf-8", "");
					}
				});
				/*wait until the page has been loaded*/
				while (!isloaded) {
					if (Logger.isDebugLevel()){
							
					}
				}
				// Reset before the next load, so each chapter waits for its own onPageFinished.
				isloaded = false;
				// pagination must run before getScrollwidth, which produces the count for this
				// chapter.
				reader.runOnUiThread(new Runnable() {
					public void run() {
				temp_webview.loadUrl("javascript:pagination(" + width + "," + height + "," + reader.manager.getReaderMode() + ")");		
				temp_webview.loadUrl("javascript:getScrollwidth(" + width + "," + height + ")");
					}
				});
				/*wait until the script has reported the page count*/
				while (scriptinterface.is_count_finish == false) {
					if (Logger.isDebugLevel()){
						
						}
					}
				// Cancellation is checked only after a chapter's count arrives. On cancel,
				// AsyncTask calls onCancelled instead of onPostExecute, so the partial list is
				// never handed to the manager.
				if (isCancelled()) {
					return null;
				}
			// One entry per TOC item, in TOC order, so an index here matches an index in items.
			pageCountList.add(new Integer(scriptinterface.page_count));
			// Reset so the next chapter waits for a fresh count.
			scriptinterface.is_count_finish = false;
			TOCItem tocitem = items.get(i);
			/*extract the html file name from the href*/
			String filename = tocitem.getCompleteHref();
			String htmlname = null;
			if (filename.contains("/"))
			{
				int start = filename.lastIndexOf("/");
				if (filename.contains("#"))
				{
					int end = filename.lastIndexOf("#");
					htmlname = filename.substring(start + 1, end);
					
				} else
				{
					htmlname = filename.substring(start + 1);
				}
			} else
			{
				if (filename.contains("#"))
				{
					int end = filename.lastIndexOf("#");
					htmlname = filename.substring(0, end);
				} else
				{
					htmlname = filename;
				}
			}
			// Later entries in the same file get 0 pages, so the total is not counted twice. E.g.
			// ch1.html, ch1.html#s2, ch2.html gives [n, 0, m].
			for (int j = i + 1; j < items.size(); j++)
			{
										
				TOCItem tocitem1 = items.get(j);
				if (tocitem1.getCompleteHref().contains(htmlname))
				{
					/*add dummy value for the added item to the contents size*/
					pageCountList.add(new Integer(0));
					i = j;
				} else
				{
					// The outer i++ then lands on j, the first entry from a different file.
					i = j - 1;
					break;
				}
			}
		}
		}
		catch(Exception e){
			Logger.debug(getClass(), "Book page count stopped: " + e);
			cancel(false);
		}
		return null;
	}
	/** method onPostExecute(Result) 
	* invoked on the UI thread after the
	* background computation finishes.
	* The result of the background computation is
	* passed to this step as a parameter.
	*/
	
	@Override
	protected void onPostExecute(Void result) {
		System.out.println("TOTAL BOOK Page Count::" + scriptinterface.total_page);
		isrunning = false;
	    reader.manager.setBookPageCount(scriptinterface.total_page);
	    reader.manager.setPageCountList(pageCountList);
	    /*Refresh the overflow menu*/
	    ActivityCompat.invalidateOptionsMenu(reader);
	    temp_webview.destroy();
	    
	}
	/*
	 *Calls on cancellation of AsyncTask
	 *
	 **/
	@Override
	protected void onCancelled() {
		System.out.println("TOTAL BOOK Page Count Task Cancelled::");
		isrunning = false;
		temp_webview.destroy();
		super.onCancelled();
	}

	/**
	 * Reads the whole resource into memory and decrypts it with AES/CBC/PKCS5Padding from the "BC"
	 * provider. Key and IV bytes come from the default charset; AES needs a 16, 24 or 32 byte key
	 * and a 16 byte IV. A BadPaddingException retries without padding. Other failures return null.
	 */
	public String decryptEpubBookPage(String zipPath, String key, String iv) {
		byte[] keyBytes = key.getBytes();
		byte[] ivBytes = iv.getBytes();

		try {
			InputStream finStream = reader.getContentResolver().openInputStream(Uri.parse(zipPath));

			ByteArrayOutputStream outstream_content = new ByteArrayOutputStream();

			SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");

			// Create cipher
			IvParameterSpec ivspec = new IvParameterSpec(ivBytes);
			Cipher cipher = null;
			try {
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
				cipher.init(Cipher.DECRYPT_MODE, sks, ivspec);
			} catch (NoSuchProviderException e1) {
				e1.printStackTrace();
			}

			// doCopy closes both streams, even when reading fails.
			doCopy(finStream, outstream_content);

			byte[] content_bytes = outstream_content.toByteArray();
			try {
					content_bytes = cipher.doFinal(content_bytes);
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
					return decryptWithoutPadding(zipPath, key, iv);
				}
			outstream_content.close();
			
			// Decoded with the platform default charset.
			return new String(content_bytes);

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
	 * Same as decryptEpubBookPage, but without padding. The input length must be a multiple of 16
	 * bytes, and any padding bytes stay in the returned text.
	 */
	public String decryptWithoutPadding(String zipPath, String key, String iv){
		byte[] keyBytes = key.getBytes();
		byte[] ivBytes = iv.getBytes();

		try {
			InputStream finStream = reader.getContentResolver().openInputStream(Uri.parse(zipPath));

			ByteArrayOutputStream outstream_content = new ByteArrayOutputStream();

			SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");

			// Create cipher
			IvParameterSpec ivspec = new IvParameterSpec(ivBytes);
			Cipher cipher = null;
			try {
				cipher = Cipher.getInstance("AES/CBC/NoPadding", "BC");
				cipher.init(Cipher.DECRYPT_MODE, sks, ivspec);
			} catch (NoSuchProviderException e1) {
				e1.printStackTrace();
			}

			doCopy(finStream, outstream_content);

			byte[] content_bytes = outstream_content.toByteArray();
			try {
					content_bytes = cipher.doFinal(content_bytes);
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				}
			outstream_content.close();
			
			return new String(content_bytes);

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
	 * Copies in 4096-byte chunks until end of stream, then closes both streams, even on failure.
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
