package com.zendanor.client.android.bookstore.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.epub.parser.saxhandler.ImageShelfHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Download config is an asynchronous task which fetches the config file of a
 * book when it got updated, parses it and stores the image shelf entries.
 * 
 */
public class DownloadConfig extends AsyncTask<String, String, Exception> {

	/**
	 * Defines TAG for the log.
	 */
	private static final String TAG_DOWNLOAD_CONFIG_FILE = "Config File Download";

	/**
	 * Context of the UI on which needs to be downloaded
	 */
	private Context context = null;

	/**
	 * Service client object
	 */
	private ServiceClient client;

	/**
	 * BookId of the book
	 */
	private String bookId = null;

	/**
	 * DownloadConfig constructor initializes the member variables
	 * 
	 * @param context
	 * @param client
	 * @param bookId
	 */
	public DownloadConfig(Context context, ServiceClient client, String bookId) {
		this.context = context;
		this.client = client;
		this.bookId = bookId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Exception doInBackground(String... params) {
		// A first execute() argument, when given, replaces the book id passed to the constructor.
		if (params.length > 0) {
			bookId = params[0];
		}
		Exception ex = null;
		// When checkIfFileGotUpdated returns false, nothing is reloaded. An Exception carrying the
		// text "uptodate" is returned as a marker, and onPostExecute logs it as information rather
		// than an error.
		boolean isConfigFileUptoDate = client.checkIfFileGotUpdated(bookId);
		if (!isConfigFileUptoDate) {
			ex = new Exception("uptodate");
		} else {
			try {
				// Stream, parser and I/O errors reach ex, and the stored image shelf rows of the
				// book stay as they are.
				parseImageshelfXML(client.getConfigurationStream(bookId));
			} catch (Exception expobj) {
				ex = expobj;
				ex.printStackTrace();
			}
		}

		return ex;
	}

	@Override
	protected void onPostExecute(Exception exception) {
		if (exception == null) {
			Log.i(TAG_DOWNLOAD_CONFIG_FILE,
					"Config file has been downloaded successfuly" + exception);
		} else {
			// The "uptodate" marker is matched case-insensitively. Any other exception, including
			// one with a null message, is logged as an error.
			if (exception.getMessage() != null
					&& exception.getMessage().equalsIgnoreCase("uptodate")) {
				Log.i(TAG_DOWNLOAD_CONFIG_FILE,
						"from post else if" + exception);
			} else {
				Log.e(TAG_DOWNLOAD_CONFIG_FILE,
						"Config file has got some serious issue while downloading. Please check logs"
								+ exception.toString());
			}
		}
		super.onPostExecute(exception);
	}

	/**
	 * Checks if file is already exists here
	 * 
	 * @return
	 */
	boolean isFileExists(String filelocation) {
		File fileDir = new File(filelocation);
		return fileDir.exists();
	}

	/**
	 * Parse the stream and load into Database
	 * 
	 * @param inputStream
	 */
	private void parseImageshelfXML(InputStream inputStream)
			throws ParserConfigurationException, SAXException, IOException {
		// Parses with an ImageShelfHandler built from the book id and server stamp; only then are
		// the book's stored image shelf rows replaced by the collected operations.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser;
		try {
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
			ImageShelfHandler handler = new ImageShelfHandler(bookId,
					client.getServerStamp(bookId));
			saxParser.parse(inputStream, handler);
			Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from no of rows got deleted:-"
					+ client.deleteImageShelf(bookId));
			client.addImageShelf(handler.getImageShelfOperations());
		} finally {
			closeQuietly(inputStream);
		}
	}

	private void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This file-path variant parses the same way but does not pass the handler's operations to
	 * addImageShelf.
	 */
	void parseImageshelfXML(String filePath) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
			ImageShelfHandler handler = new ImageShelfHandler(bookId,
					client.getServerStamp(bookId));
			saxParser.parse(inputStream, handler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
		}
	}
}
