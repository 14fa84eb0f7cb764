/*
 * Downloads books one at a time from a queue of book ids. A caller enqueues ids and runs this
 * object on a thread; for the id at the head, it posts the headers to the service URL, parses a
 * download URL from the reply, and starts a FileDownload thread. That thread streams the file into
 * a .tmp file, renames it and extracts EPUB content. The queue thread waits on the shared lock
 * until the download sets finished and notifies, so only one book downloads at a time. Outcomes go
 * to Storage as numeric status codes and are announced by broadcasts.
 */
package com.zendanor.client.android.bookstore.webservice.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.webservice.parser.JSONParser;
import com.zendanor.client.android.bsa.dao.Storage;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.client.platform.api.task.PlatformException;
import com.zendanor.client.platform.api.task.PostRequest;
import com.zendanor.epub.parser.ExtractEpub;
import com.zendanor.epub.parser.ParserException;
import com.zendanor.epub.vo.EPub;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBookQueue implements Runnable {

	public static final String TAG = "DownloadBookQueue";
	/**
	 * Set true when run starts and false when its loop ends; isRunning reports it so a caller can
	 * tell whether a queue thread is active.
	 */
	private boolean running;
	/**
	 * Monitor shared by the queue thread and each download thread: the queue thread waits on it
	 * for finished, and download threads hold it while updating Storage and the shared refresh
	 * intent.
	 */
	private Object lock = new Object();
	private Storage storage;
	private JSONParser parser;
	/**
	 * Reused for every request; fetchDownloadURl overwrites its "bid" and "uid" keys before each
	 * post.
	 */
	private JSONObject headers;
	private String url;
	/**
	 * The head is the book being processed: run peeks instead of polling, so the id stays queued
	 * until its download ends, and enqueueItem relies on that to tell waiting ids apart.
	 */
	public ConcurrentLinkedQueue<String> concurrentQueue;
	private boolean exception = false;
	/**
	 * Read by the download loop before each chunk; run clears it before each book, so a stop
	 * applies only to the book in progress.
	 */
	private boolean interrupt = false; ////////// for stopping and resuming download

	/**
	 * When set, an unfinished book is reset to status 0 with no progress instead of being kept at
	 * status 7.
	 */
	private boolean logout = false;
	/**
	 * Set when a failure happens while offline; run then ends without removing the head id, so the
	 * same book is tried first on the next run.
	 */
	private boolean disconnect = false;
	private Context context;
	private String userId;
	/**
	 * Outcome flags written in the download thread's catch blocks, then read and cleared in its
	 * finally block to choose which failure broadcast to send.
	 */
	boolean exceptioncatch = false;
	boolean fileNotFoundException = false;
	/**
	 * One instance is shared by all downloads, so extras such as "item" and "download_book" stay
	 * on it until overwritten.
	 */
	public Intent refreshIntent = new Intent(
			"com.zendanor.aspen.android.bookstore.refresh.ui");
	public Intent connectionchange = new Intent(
			"com.zendanor.aspen.android.bookstore.activity.connection.change");
	private String downloadDirectory;
	private EPub book;
	/**
	 * The streams of the current download are kept as fields so the finally block can close them
	 * on every path.
	 */
	FileOutputStream fout;
	BufferedInputStream is;
	private String cacheDirectory;
	private static final int CHUNK_SIZE = 8192;
	/**
	 * Bytes returned by the last read, or -1 at end of stream.
	 */
	int count = 0;

	/**
	 * Root for extracted content, laid out as <root>/<uid>/<book id>/.
	 */
	private String DEFAULT_PATH = Environment.getExternalStorageDirectory()
			.getPath() + File.separatorChar + "book";
	/**
	 * EPUB files are read for extraction from here as <book id>.epub.
	 */
	private String EBOOKS_PATH = Environment.getExternalStorageDirectory()
			.getPath() + File.separatorChar + "ebooks";

	public DownloadBookQueue(Context context, Storage storage, JSONObject headers, String url, String downloadDirectory) {
		this.context = context;
		this.storage = storage;
		this.headers = headers;
		this.url = url;
		this.downloadDirectory = downloadDirectory;
		this.concurrentQueue = new ConcurrentLinkedQueue<String>();
		parser = new JSONParser();
	}

	/**
	 * Add item to concurrentQueue
	 * 
	 * @param bookId
	 */
	public void enqueueItem(String bookId) {
		// Duplicate ids are ignored, so each id appears at most once.
		if (!concurrentQueue.contains(bookId)) {
			concurrentQueue.add(bookId);
			if (Logger.isInfoLevel())
				System.out.println("Added to basket");
		} else {
			if (Logger.isInfoLevel())
				System.out.println("Aleardy in  Queue.");
		}
		// An id that is not at the head is waiting behind another download, so it is marked status
		// 5. For example, with the queue [a], enqueueItem("b") gives [a, b], and b is marked 5.
		// The head id gets its status 3 from run instead.
		if (!concurrentQueue.peek().equals(bookId)) {
			storage.updateDownloadStatus(bookId, 5, 0, null);
			context.sendBroadcast(refreshIntent);

		}

	}

	/**
	 * Loops while ids remain and no disconnect occurred: peek the head, fetch it (blocking until
	 * its download finishes), then remove it.
	 */
	public void run() {
		running = true;
		boolean stop;
		interrupt = false;
		disconnect = false;
		String bookId = null;
		// With an empty queue the loop never runs and running is reset at once.
		if (concurrentQueue.size() == 0) {
			stop = true;
		} else {
			stop = false;
		}
		while (!stop) {
			interrupt = false;
			bookId = concurrentQueue.peek();
		
			// Status 3 is written only while online, but the refresh broadcast is sent either way.
			if (isOnline()) {
				storage.updateDownloadStatus(bookId, 3, 0, null);
			}
			context.sendBroadcast(refreshIntent);

			try {
				if (Logger.isDebugLevel())
			  System.out.println("Downloading Book  "+bookId);

				fetchDownloadURl(bookId);

				// The head is dropped only when no disconnect was flagged, so a book that failed
				// offline stays first.
				if (!disconnect && !(concurrentQueue.isEmpty()))
					concurrentQueue.remove();
				
			} catch (Exception e) {
				try {
					// The short pause lets connectivity settle, so a failure caused by network
					// loss is reported as a disconnect rather than as status 6.
					Thread.sleep(300);
				} catch (InterruptedException e1) {

					e1.printStackTrace();
				}
				if (!isOnline()) {
					disconnect = true;
					context.sendBroadcast(connectionchange);

				} else {
					// Online failure: the book is marked status 6 and a broadcast carries its id
					// with DownloadUrl "connection".
					storage.updateDownloadStatus(bookId, 6, 0, null);
					Intent urlnotfound = new Intent("com.zendanor.aspen.android.bookstore.refresh.urlnotfound");
					urlnotfound.putExtra("ItemId", bookId);
					urlnotfound.putExtra("DownloadUrl", "connection");
					context.sendBroadcast(urlnotfound);
					e.printStackTrace();
				}
				
				if (!disconnect && !(concurrentQueue.isEmpty()))
					concurrentQueue.remove();
			}
			// A disconnect ends the loop even when ids remain.
			if (disconnect) {

				stop = true;
			} else {
				if (concurrentQueue.size() == 0) {
					stop = true;
				} else {
					stop = false;
				}
			}
		}

		if (Logger.isDebugLevel())
		System.out.println("Client thread exiting...");
		running = false;
	}

	/**
	 * Exceptions from the post or the parse propagate to run's catch. A null URL instead marks
	 * status 6 and broadcasts "downloadnu".
	 */
	private void fetchDownloadURl(String bookId) throws JSONException,
			PlatformException, Exception {

		if (Logger.isDebugLevel())
			System.out.println("BookId "+bookId);
		ShelfItem item = storage.getBookshelfItem(bookId);
		// The shared headers object is modified in place, so each post carries the current book id
		// and the user id set by setUserId.
		headers.put("bid", bookId);
		headers.put("uid", userId);
		PostRequest task = new PostRequest(url, headers, null);
		ByteArrayOutputStream out = task.execute();
		String downloadUrl = parser.parseDownloadURL(out.toString());
		if (downloadUrl != null) {

			if (Logger.isDebugLevel())
				System.out.println("Download url "+downloadUrl);
			item.setDownloadUrl(downloadUrl);
			FileDownload download = new FileDownload(item);
			// The download thread is named after the book.
			new Thread(download, item.getName()).start();

			// Blocks the queue thread until FileDownload marks itself finished and calls
			// lock.notify(), when the book is stored or at the latest in its finally block, so a
			// failed download still releases this wait and the queue moves on.
			synchronized (lock) {
				try {
					// wait until the download thread finishes or is stopped
					while (!download.finished)
						lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			storage.updateDownloadStatus(bookId, 6, 0, null);
			Intent urlnotfound = new Intent("com.zendanor.aspen.android.bookstore.refresh.urlnotfound");
			urlnotfound.putExtra("ItemId", bookId);
			urlnotfound.putExtra("DownloadUrl", "downloadnu");
			context.sendBroadcast(urlnotfound);
			if (Logger.isErrorLevel())
			System.out.println("intent.getStringExtra() Download url not found bookid "+bookId);

		}
	}

	/**
	 * Checking network connection
	 * 
	 * @return true if network connection available
	 */
	public boolean isOnline() {

		// Reports false when there is no active network or the lookup throws; a connection still
		// being set up counts as online.
		boolean connected = false;
		try {

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null)
				connected = ni.isConnectedOrConnecting();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}

	/**
	 * Setting stop makes the download loop exit before its next read; logout decides whether the
	 * unfinished book is reset or kept.
	 */
	public void setStop(boolean stop, boolean logout) {
		interrupt = stop;
		this.logout = logout;

	}

	public void setUserId(Map<String, String> setting) {
		// The user id is the "AuthSettings" entry of the settings map.
		this.userId = setting.get("AuthSettings");
	}

	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Deletes depth-first and returns false at the first child that cannot be deleted, leaving the
	 * parent in place; a plain file is deleted directly.
	 */
	public boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// Deletes all files and subfolders.
		return dir.delete();
	}

	/**
	 * Runs rm as a separate process without waiting for it to finish; an IOException from starting
	 * it is ignored.
	 */
	public static void deleteFiles(String path) {
		File file = new File(path);
		if (file.exists()) {
			Runtime runtime = Runtime.getRuntime();
			try {
				// pass the path as a single argument so it is not split on whitespace
				runtime.exec(new String[] { "rm", "-r", path });
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Downloads one book on its own thread. The queue thread waits until finished is true, so
	 * finished must be set and notified on every path, which the finally block does.
	 */
	class FileDownload implements Runnable { // ////to enable file download in
												// background

		ServiceClient client;
		EPub epub;
		GoogleVersionPreferences mGooglePreferences;
		ReadBook readBookTask;
		String uid;
		private ShelfItem item;
		boolean finished;

		public FileDownload(ShelfItem item) {
			this.item = item;
		}

		public void run() {
			try {
				long total = 0;
				int progress = 0;

				// Colons and slashes are removed so the id forms a single file name, e.g. "a:b/c"
				// gives "abc.tmp".
				String bookname = item.getId();
				bookname = bookname.replace(":", "");
				bookname = bookname.replace("/", "");
				String tmpfile = downloadDirectory + "/" + bookname + ".tmp";
				URL url = new URL(item.getDownloadUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setUseCaches(false);
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(8000);
				conn.connect();

				// Content length is -1 when the server does not send one; percentages are computed
				// only for a positive length.
				int lenghtOfFile = conn.getContentLength();

				try { // ////to enable file download in ..resume
					File f = new File(downloadDirectory);
					if (!f.exists()) {
						f.mkdirs();

					}
					// Opened in overwrite mode: no range is requested, so the whole file is sent
					// again and bytes left in the .tmp file from an earlier attempt are replaced.
					fout = new FileOutputStream(tmpfile, false);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.i(TAG, "from FileNotFoundException block");
					// Execution continues. If a later step throws, the generic catch sees this
					// flag and leaves exceptioncatch false, so finally reports
					// "fileNotFoundException".
					fileNotFoundException = true;
					exceptioncatch = false;
				}
				InputStream bis = conn.getInputStream();
				is = new BufferedInputStream(bis, CHUNK_SIZE);
				/*
				 * data[] stores buffer data so for chrunk deduction
				 * data[CHUNK_SIZE].
				 */
				byte data[] = new byte[CHUNK_SIZE];

				// Reads until end of stream or until setStop sets interrupt.
				while (!interrupt) {

					/*
					 * After read the file with buff of CHUNK_SIZE, stores the
					 * data in count variable
					 * 
					 * If no more data is available then count variable will be
					 * -1
					 */

					count = is.read(data, 0, CHUNK_SIZE);
					if (count != -1) {
						/*
						 * read time then incrementing the total by (count)
						 * bytes.
						 */

						total += count;

						/*
						 * writing the data into file.
						 */

						fout.write(data, 0, count);

						/*** update download status ***/

						int progress_temp = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : progress;
						/*
						 * publishing the progress % and storing it to sd card
						 * with h/s file name.
						 */
						if (progress_temp % 5 == 0) {
							if (progress != progress_temp) {

								progress = progress_temp;
								if (Logger.isInfoLevel())
									Log.e("JSONTransportClient", "total = "
											+ progress);

								synchronized (lock) {
									storage.updateDownloadStatus(item.getId(),
											3, progress, null);
									refreshIntent.putExtra("download_book",
											progress);
									refreshIntent.putExtra("item",
											item.getId());
									refreshIntent.putExtra("download_book",
											progress);
									context.sendBroadcast(refreshIntent);
									if (Logger.isDebugLevel())
										System.out.println("Sending Referes Intent....");
								}
							}
						}
					} else {
					// With an unknown length, reaching end of stream counts as complete.
					if (lenghtOfFile <= 0)
						progress = 100;
					break;
					}
				}

				fout.flush();
				fout.close();
				is.close();

				// The stop path. A book whose progress reached 100 is renamed and marked status 2
				// without extraction. Otherwise it gets status 0 on logout or status 7 with its
				// progress.
				if (interrupt) {
					synchronized (lock) {
						if (progress == 100) {

							File f = new File(tmpfile);
							File newFile = new File(downloadDirectory + "/"
									+ item.getFileName());

							f.renameTo(newFile);

							storage.updateDownloadStatus(item.getId(), 2,
									progress, null);
						} else {
							if (logout)
								storage.updateDownloadStatus(item.getId(), 0,
										0, null);
							else
								storage.updateDownloadStatus(item.getId(), 7,
										progress, null);
						}

						refreshIntent.putExtra("item", item.getId());
						context.sendBroadcast(refreshIntent);
						System.out
								.println("XYZ********3" + interrupt
										+ Thread.currentThread().getName());
						finished = true;
						lock.notify();

					}

				} else {
					// The normal end: the .tmp file is renamed only at 100 percent, and
					// unZipContent runs either way but acts only on EPUB items.
					File f = new File(tmpfile);
					File newFile = new File(downloadDirectory + "/"
							+ item.getFileName());
					if (progress == 100)
						f.renameTo(newFile);

					Log.v("JSONTransportClient", "downloading finished");

					synchronized (lock) {
						// client and the preferences are fetched first because unZipContent logs
						// the client's cache directory and downloadhere reads the user id.
						client = BookstoreClient.getInstance(context);
						mGooglePreferences = GoogleVersionPreferences
								.getGoogleAppVersion(context);
						unZipContent();
						if (progress == 100) {
							storage.updateDownloadStatus(item.getId(), 2,
									progress, newFile.getAbsolutePath());
							refreshIntent.putExtra("download_book", 100);
							refreshIntent.putExtra("download_location",
									newFile.getAbsolutePath());
						} else {
							if (logout) {
								storage.updateDownloadStatus(item.getId(), 0, 0,
										null);
								refreshIntent.putExtra("download_book", 0);
							} else {
								// An incomplete download that ended without a stop keeps its
								// progress under status 7.
								storage.updateDownloadStatus(item.getId(), 7,
										progress, newFile.getAbsolutePath());
							}
						}
						refreshIntent.putExtra("item", item.getId());
						context.sendBroadcast(refreshIntent);
						finished = true;
						DownloadBookQueue.this.lock.notify();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "from generic exception block");
				if (!fileNotFoundException)
					exceptioncatch = true;
			}

			finally{
				  // After a pause, being offline takes precedence: it sets disconnect, so run
				  // stops with this book still at the head. Otherwise a set flag sends status 6
				  // with "connection" or "fileNotFoundException". Each flag is cleared so it does
				  // not carry over to the next book.
				  try {
					  Thread.sleep(300);
			        	} catch (InterruptedException e) {

							e.printStackTrace();
						}
			  
			    	 if(!isOnline()){						
						disconnect = true;
						exceptioncatch = false;
						context.sendBroadcast(connectionchange);
						}
					 else if(exceptioncatch){
						
						 exceptioncatch=false;
							
						 Intent urlnotfound = new Intent("com.zendanor.aspen.android.bookstore.refresh.urlnotfound");
							urlnotfound.putExtra("ItemId", item.getId());
							urlnotfound.putExtra("DownloadUrl", "connection");
							Log.i(TAG, "from exceptioncatch final block");
							storage.updateDownloadStatus(item.getId(), 6, 0, null);
							 context.sendBroadcast(urlnotfound);
					 }
					 else if(fileNotFoundException)
					 {
						 fileNotFoundException = false;
							Log.i(TAG, "from fileNotFoundException final block");
								Intent urlnotfound = new Intent("com.zendanor.aspen.android.bookstore.refresh.urlnotfound");
								urlnotfound.putExtra("ItemId", item.getId());
								urlnotfound.putExtra("DownloadUrl", "fileNotFoundException");
								storage.updateDownloadStatus(item.getId(), 6, 0, null);
								 context.sendBroadcast(urlnotfound);
					 }
					 
				// Runs even after a success that already notified; the extra notify does not
				// matter because the queue thread rechecks finished in a loop.
				synchronized(lock){
				finished = true;
				lock.notify();
				}
				  
				  // Close errors are ignored because the streams may already be closed or never
				  // opened.
				  try {
				 fout.flush();
				 fout.close();
				  }catch (Exception e) {
				  }
				  try {
				 is.close();
				  }catch (Exception e) {
				  }
				 }
			

		}

		private void unZipContent() {
			// Only EPUB items with no parsed epub are extracted; exceptions are printed and
			// swallowed so the download outcome is still recorded.
			if (item.isEPUB() && epub == null) {
				if (Logger.isDebugLevel())
					Logger.debug(getClass(),
							" Extracting EPUB " + client.getBooksCacheDirectory());
				try {
					downloadhere(item);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		/**
		 * Reads EBOOKS_PATH/<id>.epub and extracts into DEFAULT_PATH/<uid>/<id>/, e.g.
		 * ".../book/u/42/" for uid u and id 42. The parsed result goes to the outer book field,
		 * and a ParserException removes the cache directory.
		 */
		private void downloadhere(ShelfItem item) {
			String filepath = EBOOKS_PATH + File.separatorChar + item.getId()
					+ ".epub";

			mGooglePreferences = GoogleVersionPreferences
					.getGoogleAppVersion(context);
			String uid = mGooglePreferences.getuId();
			cacheDirectory = DEFAULT_PATH + File.separatorChar + uid + File.separatorChar + item.getId()
							+File.separatorChar;

			ExtractEpub extractEpub = new ExtractEpub(cacheDirectory,
					filepath, context, item.getId());
			try {
				book = extractEpub.read(filepath);
			} catch (ParserException e) {
				e.printStackTrace();

				deleteFiles(cacheDirectory);
			}

		}

		/**
		 * Performs the same extraction as an AsyncTask. doInBackground returns any exception from
		 * downloadhere, and onPostExecute turns its message into an alert.
		 */
		class ReadBook extends AsyncTask<Void, Void, Exception> {

			@SuppressLint("NewApi")
			@Override
			protected void onCancelled(Exception result) {
				Log.i("Cancel", "test exception" + result);

				super.onCancelled(result);
			}

			@Override
			protected void onCancelled() {

				Log.i("Cancel", "inside onCancelled ");
				super.onCancelled();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Exception doInBackground(Void... params) {
				if (item.isEPUB() && epub == null) {
					if (Logger.isDebugLevel())
						Logger.debug(getClass(), " Extracting EPUB "
								+ client.getBooksCacheDirectory());
					try {
						downloadhere(item);

					} catch (Exception e) {
						return e;
					}

				}
				return null;

			}

			/**
			 * Unlike the FileDownload version, a ParserException is only printed here. The cache
			 * directory is kept, and the exception never reaches doInBackground.
			 */
			private void downloadhere(ShelfItem item) {
				String filepath = EBOOKS_PATH + File.separatorChar
						+ item.getId() + ".epub";

				mGooglePreferences = GoogleVersionPreferences
						.getGoogleAppVersion(context);
				String uid = mGooglePreferences.getuId();
				cacheDirectory = DEFAULT_PATH + File.separatorChar + uid + File.separatorChar
								+ item.getId()+ File.separatorChar;

				ExtractEpub extractEpub = new ExtractEpub(cacheDirectory,
						filepath, context, item.getId());
				try {
					book = extractEpub.read(filepath);
				} catch (ParserException e) {
					e.printStackTrace();
				}

			}

			@Override
			protected void onPostExecute(Exception result) {
				super.onPostExecute(result);
				if (result != null) {
					String str = result.getMessage();
					System.out.println("Error Message::" + str);
					Log.d(TAG, "Exception" + result);
					uid = mGooglePreferences.getuId();

					if (str == null) {
						showAlert(
								"Unable to open. Please delete the eBook and download it again.",
								"Error");
					} else if (str.contains("Epub File Not Available")) {
						showAlert("Book not Available,Please Download Again","Error");
					} else if (str.contains("Memory Not Available")) {
						showAlert("No space left on device", "Error");
					} else if (str.contains("Container File Not Available")) {
						if (item.getReadCount() > 0) {
							loadBookAgain();
						} else {
							showAlert("Book can't open", "Error");
						}

					} else if (str.contains("OPF File Not Available")) {
						if (item.getReadCount() > 0) {
							loadBookAgain();
						} else {
							showAlert("Book cann't open", "Error");
						}
					} else if (str.contains("NCX File Not Available")) {
						if (item.getReadCount() > 0) {
							loadBookAgain();
						} else {
							showAlert("Book cann't open", "Error");
						}

					} else {
						showAlert(
								"Unable to open. Please delete the eBook and download it again.",
								"Error");
					}
				}
			}

			public void showAlert(String message, String title) {

			}

			/**
			 * Builds the same cache path as downloadhere, without the trailing separator, using
			 * the uid read in onPostExecute. The extraction reruns only when that directory was
			 * fully deleted.
			 */
			public void loadBookAgain() {
				String path = Environment.getExternalStorageDirectory()
						.getPath()
				+ File.separatorChar
				+ "book"
				+ File.separatorChar
				+ uid
				+ File.separatorChar
				+ item.getId();

				Log.i("ReaderBase", "Path to delete::" + path);
				File dir = new File(path);
				if (deleteDir(dir)) {
					Log.i("ReaderBase", "File deleted::" + path);
					new ReadBook().execute();

				}
			}
		}

	}
}
