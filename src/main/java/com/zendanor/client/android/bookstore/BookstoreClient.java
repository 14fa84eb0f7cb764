/*
 * Keeps a local bookstore database in step with a remote bookstore service and gives the app one
 * access point to that data. The constructor loads settings from Storage, or from the bundled
 * deviceconfig.properties when none can be read, and derives the endpoints from them. If the
 * catalogue is empty it starts a full sync on another thread and blocks until the first page is
 * stored. Login, account creation and the catalogue, category and bookshelf syncs post JSON
 * through PostRequest, parse the replies with JSONParser, write rows to Storage and then broadcast
 * refresh intents. Other methods run book and image download queues, delete user files only when
 * their canonical paths lie under the expected folders, download per-book config files, and push
 * and pull bookmarks and highlights. The settings map is shared state: the auth key and sync
 * anchors written to it are mirrored into Storage.
 */
package com.zendanor.client.android.bookstore;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zendanor.android.commons.AESEncryption;
import com.zendanor.android.commons.StringUtil;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.listener.SyncListener;
import com.zendanor.client.android.bookstore.reader.provider.BookmarksDAO;
import com.zendanor.client.android.bookstore.webservice.download.DownloadBookQueue;
import com.zendanor.client.android.bookstore.webservice.download.DownloadImageQueue;
import com.zendanor.client.android.bookstore.webservice.download.ImageDownloadTask;
import com.zendanor.client.android.bookstore.webservice.parser.Categories;
import com.zendanor.client.android.bookstore.webservice.parser.JSONParser;
import com.zendanor.client.android.bookstore.webservice.parser.Mybookshelf;
import com.zendanor.client.android.bookstore.webservice.parser.SyncCatlog;
import com.zendanor.client.android.bsa.dao.Storage;
import com.zendanor.client.android.bsa.dao.StorageFactory;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;
import com.zendanor.client.android.bsa.dao.model.Category;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.client.bookstore.dao.model.AuthSettings;
import com.zendanor.client.platform.api.task.PlatformException;
import com.zendanor.client.platform.api.task.PostRequest;
import com.zendanor.epub.vo.ImageShelfVO;
import com.zendanor.ioffline.sdk.eservice.net.IWebService;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.ioffline.security.Security;
import com.zendanor.ioffline.security.SecurityProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance creates the object lazily and returns it on every later call. The fields mix
 * endpoint and JSON-key constants, values derived from settings in init, and mutable state shared
 * by the sync, download and reader threads.
 */
public class BookstoreClient implements ServiceClient {
	
	/**
	 * Buffer size in bytes for both the BufferedInputStream and the read array used when streaming
	 * config files.
	 */
	private static final int CHUNK_SIZE = 8192;
	/**
	 * Set by the first getInstance call and returned by every later call.
	 */
	private static ServiceClient instance;
	/**
	 * External storage root followed by "/ebooks/", the same folder that initDownoadDirectory
	 * builds.
	 */
	protected static final String DOWNLOAD_FOLDER = Environment
			.getExternalStorageDirectory() + "/ebooks/";
	/**
	 * Log tag shared by config-file download, timestamp checks and image-shelf deletion.
	 */
	private static final String TAG_DOWNLOAD_CONFIG_FILE = "Config File Download";
	private String loginURL;
	private Storage storage;
	private Context context;
	/**
	 * Paths appended to serverURL, which init builds as host followed by apiVersion; for example
	 * createNewAccount posts to serverURL + "/register".
	 */
	private static final String URI_REGISTER = "/register";
	private static final String URI_USER_LOGIN = "/login";
	private static final String URI_SYNCCATALOGUE = "/synccatalogue";
	private static final String URI_MYBOOKSHELF = "/mybookshelf";
	private static final String URI_BOOKDOWNLOADURL = "/bookdownloadurl";
	private static final String URI_VALIDATEAPPPURCHASE = "/valdiateapppurchase";
	private static final String URI_PRODUCT = "/product";
	private static final String URI_DEREGISTER = "/deregisterdevice";
	private static final String URIDEREGISTERDEVICE = "/updateuseraccount";
	private static final String URI_GETBANNER = "/getbanner";
	private static final String URI_RATINGBOOK = "/ratingabook";
	private static final String URI_VERIFYTRANSACTIONRECEIPT = "/verifytransactionreceipt";
	private static final String URI_UPDATEUSERACCOUNT = "/updateUserAccount";
	private static final String URI_GETCATEGORIES = "/getcategories";
	private static final String URI_GETUSERACCOUNTINFO = "/getuseraccountinfo";
	
	/**
	 * Versioned paths appended to host rather than serverURL, used by the bookmark and highlight
	 * sync methods.
	 */
	private static final String URI_SYNC_ONLINE_BOOKMARKS="/api/v2.0/epub/syncOnlineBookmarks";
	private static final String URI_SYNC_OFFLINE_BOOKMARKS="/api/v2.0/epub/syncOfflineBookmarks";
	private static final String URI_SYNC_ONLINE_HIGHLITES="/api/v2.0/epub/syncOnlineHighlights";
	private static final String URI_SYNC_OFFLINE_HIGHLITES="/api/v2.0/epub/syncOfflineHighlights";

	/**
	 * Settings key that holds the signed-in user id. Its non-null presence is what isSignedUp
	 * tests, and getJSONRequestObject sends its value as "uid".
	 */
	public static final String AUTH_SETTINGS = "AuthSettings";

	/**
	 * jParser parses the login, account, catalogue, category, bookshelf and deregister replies.
	 * jsonParser, created in the constructor, parses the bookmark and highlight sync replies.
	 */
	private JSONParser jParser = new JSONParser();
	/**
	 * Read from the "privatekey" setting in init and used as the AESEncryption key for passwords
	 * in login and createNewAccount.
	 */
	private String private_key;
	private JSONParser jsonParser;

	/**
	 * Suffix that getDownloadUrl appends to a book id to form the config file URL.
	 */
	private static final String FILE_EXTENTION_ON_SERVER = ".xml";
	/**
	 * Number of catalogue items requested per page, sent as "count" in each doSync request.
	 */
	private static final int PAGE_LIMIT = 20;

	/**
	 * Set by the background full sync that init starts, after the first page or when that sync
	 * ends. init's wait loop reads it under lock.
	 */
	private boolean isFirstPageSynched;
	/**
	 * In-memory copy of the stored settings. login, createNewAccount, doSync and logout write to
	 * it and mirror their changes into Storage.
	 */
	private Map<String, String> settings;
	public String username;
	/**
	 * Broadcast after a sync, logout or deletion. login adds the extra "login"=true to this same
	 * Intent object, so that extra stays on every later broadcast of it.
	 */
	public Intent refreshIntent = new Intent(
			"com.zendanor.aspen.android.bookstore.refresh.ui");

	/**
	 * Broadcast by login before its synchronous catalogue sync begins.
	 */
	public Intent loadBookshelfIntent = new Intent(
			"com.zendanor.aspen.android.bookstore.refresh.bookshelf");

	/**
	 * Book download queue, created lazily by addToDownloadBasket. logout empties its queue and
	 * stops it.
	 */
	public DownloadBookQueue basket;
	/**
	 * Image download queue, created lazily by addToImageDownloadBasket.
	 */
	private DownloadImageQueue imageBasket;
	private String host;
	private String apiVersion;
	/**
	 * Sent as "local" and "appVer" by getJSONRequestObject and by the offline selection requests.
	 * login sends its own literals instead.
	 */
	private Object local = "en";
	private Object appVersion="3.3.0.1";
	/**
	 * Computed once in init. setHost later changes host but not this value, so only the endpoints
	 * built from host see a new host.
	 */
	private String serverURL;
	/**
	 * Monitor that init waits on until the first catalogue page of the initial full sync is
	 * stored.
	 */
	private Object lock = new Object();
	/**
	 * doSync does nothing while this is true. It is set at the start of a sync and cleared in
	 * doSync's finally blocks.
	 */
	private boolean isSyncInProgress;
	private Security mSecurity;
	/**
	 * mGooglePreferences is fetched again before each use and holds the user id (uId).
	 * mVersionPreferences is fetched once in the constructor and stores the selection sync
	 * timestamps.
	 */
	private GoogleVersionPreferences mGooglePreferences;
	private GoogleVersionPreferences mVersionPreferences;
	/**
	 * Both this field and devicelocalId are read from ANDROID_ID in init. This one goes into the
	 * offline selection requests; devicelocalId goes into login and getJSONRequestObject.
	 */
	private String androidDeviceId;
	private TelephonyManager telephonyManager;
	
	private String devicelocalId;
	private String locale;
	private List<ShelfItem> backup;
	/**
	 * Set by initDownoadDirectory to the external "/ebooks/" folder, with its trailing slash, and
	 * passed to DownloadBookQueue.
	 */
	private String downloadDirectory;
	/**
	 * Returned by getBooksCacheDirectory. The deletion code builds per-user folders as
	 * "<external>/book/<uid>" under this same folder.
	 */
	private   String DEFAULT_PATH = Environment
            .getExternalStorageDirectory().getPath()
            + File.separatorChar + "book";
	/**
	 * JSON keys for requests. LOGIN_PARAMS_LOCALE and LOGIN_PARAMS_LOCAL both map to "local".
	 */
	private static final String PARAM_USERID = "userId";
	private static final String LOGIN_PARAMS_PASSWORD = "pass";
	private static final String LOGIN_PARAMS_DEVICE_ID = "deviceId";
	private static final String LOGIN_PARAMS_LOCALE = "local";
	private static final String LOGIN_PARAMS_LOCAL = "local";
	private static final String LOGIN_PARAMS_APP_VER = "appVer";
	/** Username field */
	private static final String LOGIN_PARAMS_USERNAME = "uname";

	/**
	 * Keys for the selection sync requests. The insert, update and delete keys are reused for the
	 * highlight payload as well.
	 */
	private static final String SYNC_PARAM_LAST_SYNC = "lastSyncTime";
	private static final String SYNC_PARAM_DEVICE_ID = "deviceId";
	private static final String SYNC_PARAM_BOOKMARKS = "bookmarks";
	private static final String SYNC_PARAM_HIGHLIGHTS = "highlights";
	private static final String SYNC_PARAM_INSERT_BOOKMARK = "insertRecord";
	private static final String SYNC_PARAM_UPDATE_BOOKMARK = "updateRecord";
	private static final String SYNC_PARAM_DELETE_BOOKMARK = "deleteRecord";
	private static final String SYNC_PARAM_DEV_ID = "devId";
	private static final String SYNC_PARAM_API_KEY="apiKey";
	/**
	 * With "@" appended, these form the preference keys under which mVersionPreferences keeps the
	 * last bookmark and highlight sync timestamps.
	 */
	public static String ONLINE_SYNC_TIMESTAMP_HIGHLIGHTES="onlineHilitesSyncTimeStamp";
	public static String ONLINE_SYNC_TIMESTAMP_BOOKMARK="onlineBookmarkSyncTimeStamp";
	private static final String SYNC_PARAMS_APP_VER="appVer";
	
	
	/**
	 * Returns the result of the latest login or createNewAccount in this process, or null if
	 * neither has succeeded yet.
	 */
	public AuthSettings getAuthSettings() {
		return auth;
	}
	 /**
	  * The stream most recently handed out by getConfigurationStream, kept so that
	  * closeConfigFileStream can close it. Each call replaces it.
	  */
	 BufferedInputStream bis = null;
	private AuthSettings auth;

	/**
	 * The context from the first call is kept for the life of the instance; the context passed to
	 * later calls is ignored.
	 */
	public static ServiceClient getInstance(Context context) {
		if (instance == null) {
			instance = new BookstoreClient(context);
		}
		return instance;
	}

	/**
	 * Storage and the preferences must exist before init runs. init may block until the first
	 * catalogue page has been synced.
	 */
	private BookstoreClient(Context context) {
		this.context = context;
		storage = StorageFactory.getInstance(context).getStorage();
		mSecurity = SecurityProvider.getSecurityModule(context, 0);
		mVersionPreferences = GoogleVersionPreferences
				.getGoogleAppVersion(context);
		jsonParser = new JSONParser();
		init();
		initDownoadDirectory();
	}

	/**
	 * Loads settings, derives the endpoints and, when the catalogue is empty, starts a full sync
	 * and waits for its first page. A NullPointerException from storage sets settings to null so
	 * the defaults load. Any other exception is printed and settings keeps its previous value,
	 * which is null on first construction, so the defaults also load then.
	 */
	@Override
	public void init() {

		if (Logger.isDebugLevel()) {
			Logger.debug(getClass(), "init :- Storage");
		}

		try {
			settings = storage.getAllSettings();
		}catch (NullPointerException e) {
			settings=null;
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Each key in the bundled deviceconfig.properties is copied into the map and persisted
		// with addSettings, so the next start reads from storage. If the asset cannot be opened,
		// the error is printed and settings stays an empty map, which leaves host, apiVersion and
		// loginURL null.
		if (settings == null) {

			settings = new HashMap<String, String>();
			try {
				InputStream in = context.getAssets().open(
						"deviceconfig.properties");
				Properties properties = new Properties();
				properties.load(in);
				in.close();
				Iterator<Object> iterator = properties.keySet().iterator();
				String key = null;
				while (iterator.hasNext()) {
					key = (String) iterator.next();
					if (Logger.isDebugLevel()) {
						Logger.debug(this.getClass(), "Loading Default Property :key="
								+ key);
					}
					settings.put(key, properties.getProperty(key));
				}
				storage.addSettings(settings);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		androidDeviceId=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		locale=settings.get("application.locale");
		// "app.log.level" must parse as an int. A non-numeric value leaves the logger level
		// unchanged.
		String log = settings.get("app.log.level");
		if (log != null) {
			try {
				Logger.setLogLevel(Integer.parseInt(log));
			} catch (Exception e) {
			}
		}
		host = settings.get("server.url");
		apiVersion = settings.get("server.api.version");
		private_key = settings.get("privatekey");
		loginURL = settings.get("login.url");

		serverURL = host + apiVersion;
		devicelocalId=Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		// Only an empty catalogue triggers the blocking first sync; otherwise construction returns
		// without syncing.
		if (storage.getCatalogsCount() == 0) {
				if (Logger.isDebugLevel()) {
					Logger.debug(this.getClass(), "initial FULL SYNC  ");
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
					     try {
							// The listener ignores sendingItems. On its first receivingItems call
							// it sets the flag and notifies, which releases init once the first
							// page of up to PAGE_LIMIT items is stored.
							doSync(new SyncListener() {

								@Override
								public void sendingItems(int count, int index,
										String data) {

								}

								@Override
								public void receivingItems(int totalcount,
										int index, String data) {
									if (!isFirstPageSynched) {
										isFirstPageSynched = true;
										synchronized (lock) {
											lock.notify();
										}
									}
								}
							});
						} catch (BookstoreException e) {
							e.printStackTrace();
							synchronized (lock) {
								lock.notify();
							}
						} finally {
							// Setting the flag here ends init's wait in every case: after success,
							// after a BookstoreException, after an unchecked exception, or when
							// doSync returned early because another sync was running.
							synchronized (lock) {
								isFirstPageSynched = true;
								lock.notify();
							}
						}
					}
				}).start();
				
				if (Logger.isDebugLevel()) {
					Logger.debug(this.getClass(), "Fired FULL SYNC   ");
				}
				// The loop re-checks the flag, so a notify that arrives before the wait starts is
				// not lost. An interrupt ends the wait early and init returns.
				synchronized (lock) {
					try {
						while (!isFirstPageSynched) {
							lock.wait();// until the first catalogue page is synced
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	
		}
	}	

	/**
	 * Creates the download directory if it does not exist
	 */
	private void initDownoadDirectory() {
		// mkdirs on "ebooks/tmp" also creates "ebooks" when it is missing. The field keeps the
		// root with a trailing slash, for example "<external>/ebooks/".
		String root = Environment.getExternalStorageDirectory()
				+ "/ebooks/";
		File bookDirectory = new File(root + "tmp");
		if (!bookDirectory.exists()) {
			System.out.println("Directory not found: creating..");
			bookDirectory.mkdirs();
		} else {
			System.out.println("Directory found: ..");
		}

		downloadDirectory = root;
	}

	/**
	 * If the username or password is blank, the method returns without a request or an exception.
	 * The password is trimmed and encrypted with private_key. On a reply it stores the user id,
	 * saves the username to the "account" preferences, broadcasts loadBookshelfIntent and then
	 * runs doSync on the calling thread. login therefore returns only after the catalogue,
	 * categories and bookshelf are synced, or at once if a sync was already running. Every
	 * exception is rethrown as a BookstoreException carrying its message.
	 */
	@Override
	public void login(String username, String password) throws BookstoreException {
		try {
			initDownoadDirectory();
			if (StringUtil.isNotBlank(username)
					&& StringUtil.isNotBlank(password)) {
				this.username = username;
				JSONObject params = new JSONObject();
				params.put("deviceId", devicelocalId);
				params.put("local", "en");
				// A literal version string is sent here, not the appVersion field used by the
				// other requests.
				params.put("appVer", "194REYE032");
				params.put("uname", username.trim());
				params.put(
						"pass",
						AESEncryption.encrypt(password.trim(), private_key));

				PostRequest request = new PostRequest(loginURL, params, null);
				ByteArrayOutputStream out = request.execute();
				if (out != null) {
					auth = jParser.parserLoginResponse(out.toString());
					// When an id is already stored, the old row is deleted before the new one is
					// added, so a user switch replaces the value instead of adding a second row.
					if (settings.get(AUTH_SETTINGS) == null) {
						settings.put(AUTH_SETTINGS, auth.getuId());
						storage.addSetting(AUTH_SETTINGS, auth.getuId());
					} else {
						storage.deleteSetting(AUTH_SETTINGS);
						settings.put(AUTH_SETTINGS, auth.getuId());
						storage.addSetting(AUTH_SETTINGS, auth.getuId());
					}

					refreshIntent.putExtra("login", true);
					mGooglePreferences = GoogleVersionPreferences
							.getGoogleAppVersion(context);
					mGooglePreferences.setuId(auth.getuId());

					// This local variable shadows the settings field, so the username goes only to
					// the "account" SharedPreferences.
					SharedPreferences settings = context
							.getSharedPreferences("account", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("UserName", username);
					editor.commit();
					context.sendBroadcast(loadBookshelfIntent);
					doSync(null);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new BookstoreException(e.getMessage());
		}
	}

	/**
	 * Base request body for the server endpoints. org.json drops a key whose put value is null, so
	 * before sign-in the "uid" key is simply absent.
	 */
	private JSONObject getJSONRequestObject() throws JSONException,
			BookstoreException {
		JSONObject object = new JSONObject();
		object.put("deviceId", devicelocalId);
		object.put("local", local);
		object.put("appVer", appVersion);
		object.put("uid", settings.get(AUTH_SETTINGS));
		return object;
	}

	private void debug(String msg) {
		Log.d("EBookClient", msg);
	}

	@Override
	public boolean isSignedUp() {
		// logout writes null instead of removing the key, so a missing entry and a null entry both
		// read as signed out.
		return settings.get(AUTH_SETTINGS) != null;
	}

	@Override
	public void logout() throws BookstoreException {
		
		if(deRegister()){
			if (storage.getBackup()!=null) {
				storage.getBackup().clear();
			}
			
			if (basket!=null) {
				if (!basket.concurrentQueue.isEmpty()) {
					basket.concurrentQueue.clear();
				}
				
				if (basket.isRunning()) {
					basket.setStop(true, true);
				}
			}
			
			
			storage.deleteSetting(AUTH_SETTINGS);
		
			// Catalogue rows are kept while the catalogue anchor becomes null, so the next doSync
			// starts at the current catalogue count with no lastUpdated. The bookshelf anchor is
			// removed from storage only, because doSyncMybookshelf reads it from storage directly.
			settings.put(AUTH_SETTINGS,null);
			settings.put("app.catlogs.syncanchor",null);
			storage.deleteMyBookshelf(0);
			storage.deleteSetting("app.bookshelf.syncanchor");
			storage.deleteSetting("app.catlogs.syncanchor");
			deleteAllBookmarkDatabase();
			storage.updateDownloadStatus();
			mGooglePreferences = GoogleVersionPreferences.getGoogleAppVersion(context);
		    // The folder is removed only if "<external>/book/<uid>" resolves inside
		    // "<external>/book". For example, a uid of ".." resolves to the storage root, fails
		    // the check and deletes nothing.
		    String uid=mGooglePreferences.getuId();
		    String userPath = Environment.getExternalStorageDirectory()+"/book/"+uid;
		    if (isInsideDirectory(new File(Environment.getExternalStorageDirectory()+"/book"), new File(userPath))) {
		    	deleteFiles(userPath);
		    }
			context.sendBroadcast(refreshIntent);
		}
		

	}

	/**
	 * Opens the bookmark DAO, removes every stored bookmark and closes it again.
	 */
	private void deleteAllBookmarkDatabase() {
		BookmarksDAO book = new BookmarksDAO(context);
		book.open();
		book.deleteBookmark();
		book.close();
		
	}

	/**
	 * Does nothing when the path does not exist; otherwise removes the file or the whole tree
	 * beneath it.
	 */
	public static void deleteFiles(String path) {

		File file = new File(path);

		if (file.exists()) {
			deleteRecursively(file);
		}
	}

	/**
	 * Deletes depth-first, children before their parent. A directory that is a symbolic link is
	 * removed as the link itself without descending, so files the link points to stay. A failed
	 * delete is ignored and leaves that entry and its parents in place.
	 */
	private static void deleteRecursively(File file) {
		if (file.isDirectory() && !isSymbolicLink(file)) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Canonicalises only the parent and compares the result with the fully canonical path. The two
	 * differ only when the last name component is itself a link. A path with no parent counts as
	 * not a link. An IOException counts as a link, which stops recursion at that entry.
	 */
	private static boolean isSymbolicLink(File file) {
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent == null) {
				return false;
			}
			File resolved = new File(parent.getCanonicalFile(), file.getName());
			return !resolved.getCanonicalFile().equals(resolved.getAbsoluteFile());
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test. The appended separator keeps
	 * "/x/book/12" from counting "/x/book/123" as inside it. A target equal to the base is not
	 * inside, and any IOException gives false.
	 */
	private static boolean isInsideDirectory(File base, File target) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Both steps must pass: the user folder must lie under the external "/book" folder, and the
	 * book path must lie under the user folder.
	 */
	private static boolean isBookPathInsideUserDirectory(String userPath, String bookPath) {
		return isInsideDirectory(new File(Environment.getExternalStorageDirectory() + "/book"), new File(userPath))
				&& isInsideDirectory(new File(userPath), new File(bookPath));
	}

	@Override
	public List<Category> getCategories() {

		return storage.getCategories();
	}

	@Override
	public List<Category> getSubCategories(String pid) {
		return storage.getSubCategories(pid);
	}

	@Override
	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public String getBooKWebURL(String name) {
		String s = settings.get(AUTH_SETTINGS);
		String url = host + URI_PRODUCT + name;
		return url;

	}

	@Override
	public void doSync(SyncListener listener)
			throws BookstoreException {
		
		if (!isSyncInProgress) {//Currently any sync is running?
			isSyncInProgress = true;
			String syncURL = serverURL + URI_SYNCCATALOGUE;
			String syncanchor;
			int totalcount=0;
			int receivedItems=0;
			int startIndex=0;
			Log.d("", "syncURL" + syncURL);
			String lastSyncAnchor = settings
					.get("app.catlogs.syncanchor");
			
			if (lastSyncAnchor ==null) {
				startIndex=storage.getCatalogsCount();
				receivedItems=startIndex;
			}
			
			
			int pageCount = 0;
			do {
				boolean pageDone = false;
				try {
					JSONObject object = new JSONObject();
					// A null anchor is dropped by org.json, so the first full sync sends no
					// lastUpdated key.
					object.put("lastUpdated", lastSyncAnchor);
					object.put("startIndex", startIndex);
					object.put("count", PAGE_LIMIT);
					PostRequest request = new PostRequest(syncURL, object, null);
					ByteArrayOutputStream result = request.execute();
					SyncCatlog catlog = jParser.parserSyncCatalogue(result.toString());
					syncanchor = catlog.getSyncAnchor();
					// The total comes from the first page that reports a positive count and is not
					// re-read on later pages.
					if (totalcount <= 0) {
                        totalcount = catlog.getTotalCount();
                    }
					List<CatalogItem> books = catlog.getBooklist();
					int count = books.size();
					
					 storage.getAllSettings();
					 
					 storage.addCatlogBooks(books);
					
					receivedItems = receivedItems + count;
					startIndex=receivedItems;
					pageCount = count;
					
					System.out.println("startIndex********" + startIndex);
					if (listener != null) {
						listener.receivingItems(totalcount, receivedItems,
								"Syncing Catalogue ...");
					}
					pageDone = true;
				} catch (JSONException e) {
					e.printStackTrace();
					throw new BookstoreException("Server Error");
				} catch (PlatformException e) {
					e.printStackTrace();
					throw new BookstoreException("Server Error");
				}finally{
					// Any exception thrown in this page, checked or not, clears the busy flag so
					// that later syncs are not blocked.
					if (!pageDone) {
						isSyncInProgress=false;
					}
				}
			} while (pageCount > 0 && receivedItems < totalcount);
			
			try {
				// The anchor from the last page is saved: updated when one existed, added
				// otherwise. After logout the row was deleted, so the add path runs.
				if (lastSyncAnchor!=null) {
					storage.updateSetting("app.catlogs.syncanchor", syncanchor);
				}else {
					storage.addSetting("app.catlogs.syncanchor", syncanchor);
				}
				
				
				
				settings.put("app.catlogs.syncanchor", syncanchor);
				if (Logger.isDebugLevel()) {
					Logger.debug(getClass(), " next Sync Anchor" + syncanchor);
				}

				// If the category or bookshelf sync throws, the broadcast is skipped, but the
				// finally still clears the busy flag.
				doSyncCategories(listener);
				if (isSignedUp()) {
					doSyncMybookshelf(listener);
					System.out.println("doSyncMybookshelf(");
				}
				context.sendBroadcast(refreshIntent);
			} finally {
				isSyncInProgress = false;
			}
		}
	}

	/**
	 * Counts category syncs in this process; it is used only in the log line below.
	 */
	static int count=0;
	/**
	 * Fetches the full category list with the base request. Rows whose ids appear in the reply are
	 * deleted and re-added, while stored categories missing from the reply are kept. JSON and
	 * platform failures become BookstoreException("Server Error").
	 */
	private void doSyncCategories(SyncListener listener) throws BookstoreException{
		try {
			
			System.out.println("Syncing Categories ,,,,,,count==>"+ ++count);
			
			if (listener != null) {
				listener.receivingItems(0, 0, "Syncing Categories ...");
			}
			String bookselfURl = serverURL + URI_GETCATEGORIES;
			JSONObject json = getJSONRequestObject();
			PostRequest request = new PostRequest(bookselfURl, json, null);
			ByteArrayOutputStream result = request.execute();
			Categories categories = jParser.parseCategories(result
					.toString());
			List<Category> cList = categories.getCategories();
			for (Category category : cList) {
				storage.deleteCategory(category.getId());
				
			}
			storage.addCategories(cList);
		
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException("Server Error");
		} catch (PlatformException e) {
			e.printStackTrace();
			throw new BookstoreException("Server Error");
		}
	}
	
	/**
	 * Sends lastUpdated only when a bookshelf anchor is stored, so the first sync requests the
	 * whole shelf. The returned items are added to storage, and then the reply's anchor is saved,
	 * by update or by add, for the next delta.
	 */
	private void doSyncMybookshelf(SyncListener listener)
			throws BookstoreException {
		try {

			if (listener != null) {
				listener.receivingItems(0, 0, "Syncing Mybookshelf ...");
			}
			String bookselfURl = serverURL + URI_MYBOOKSHELF;
			String bookshelfAnchor=null;
			if (storage.getSettings("app.bookshelf.syncanchor") !=null) {
				bookshelfAnchor=storage.getSettings("app.bookshelf.syncanchor").get("app.bookshelf.syncanchor");
			}
			JSONObject json = getJSONRequestObject();
			if (Logger.isDebugLevel()) {
				Log.d("multiuser", "Last Sync Anchor from bookshelf sync:-" + bookshelfAnchor);
			}
			if (bookshelfAnchor != null) {
				json.put("lastUpdated", bookshelfAnchor);
			}
			PostRequest request = new PostRequest(bookselfURl, json, null);
			ByteArrayOutputStream result = request.execute();
			Mybookshelf mMybookshelf = jParser.parserMyBookshelf(result
					.toString());
			String currentBookshelfAnchor = mMybookshelf.getSyncAnchor();
			if (Logger.isDebugLevel()) {
				Log.d("multiuser", "New Sync Anchor from bookshelf:-" + currentBookshelfAnchor);
			}
			List<ShelfItem> books = mMybookshelf.getBooklist();
			storage.addBookshelfBooks(books);
			if (bookshelfAnchor!=null) {
				storage.updateSetting("app.bookshelf.syncanchor",currentBookshelfAnchor);
			}else {
				storage.addSetting("app.bookshelf.syncanchor",currentBookshelfAnchor);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException("Server Error");
		} catch (PlatformException pe) {
			throw new BookstoreException("Server Error");
		}
	}

	@Override
	public void addToImageDownloadBasket(ImageDownloadTask task) {
		debug("addToImageDownloadBasket :-" + task.getBookId());
		if (imageBasket == null) {
			imageBasket = new DownloadImageQueue(context, storage);
		}
		imageBasket.enqueueItem(task);
		if (!imageBasket.isStopped()) {
			Thread downloadBook = new Thread(imageBasket);
			downloadBook.start();
		}
	}
	
	public Storage getStorage(){
		return storage;
	}
	
	@Override
	public void addToDownloadBasket(CatalogItem book)  {
		if (basket == null) {
			try {
				basket = new DownloadBookQueue(context, storage,
						getJSONRequestObject(), serverURL
								+ URI_BOOKDOWNLOADURL, downloadDirectory);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (BookstoreException e) {
				e.printStackTrace();
			}
			
			
		}
		basket.setUserId(settings);
		basket.enqueueItem(book.getId());
		if (!basket.isRunning()) {
			Thread downloadBook = new Thread(basket, book.getId());
			downloadBook.start();

		}
	}

	@Override
	public boolean isrun() {
		return basket != null ? basket.isRunning() : false;
	}

	@Override
	public void createNewAccount(String userName, String password)
			throws BookstoreException {

		if (StringUtil.isNotBlank(userName)
				&& StringUtil.isNotBlank(password)) {
			try {
				JSONObject object = getJSONRequestObject();
				object.put("newusername", userName);
				// Unlike in login, the password is encrypted here without trimming.
				object.put("newpassword", AESEncryption.encrypt(password, private_key));
						
				PostRequest request = new PostRequest(serverURL + URI_REGISTER,
						object, null);
				ByteArrayOutputStream out = request.execute();
				if (out != null) {
					auth = jParser.parserCreateAccountResponse(out.toString());
					if (settings.get(BookstoreClient.AUTH_SETTINGS) == null) {
						settings.put(AUTH_SETTINGS, auth.getuId());
						storage.addSetting(AUTH_SETTINGS, auth.getuId());
					} else {
						storage.deleteSetting(AUTH_SETTINGS);
						settings.put(AUTH_SETTINGS, auth.getuId());
						storage.addSetting(AUTH_SETTINGS, auth.getuId());
					}
					mGooglePreferences = GoogleVersionPreferences
							.getGoogleAppVersion(context);
					mGooglePreferences.setuId(auth.getuId());
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								doSync(null);
							} catch (BookstoreException e) {
								e.printStackTrace();
							}
						}
					}).start();
					return;
				}
			} catch (Exception e) {
				throw new BookstoreException(e.getMessage());
			}
		}
		throw new NullPointerException(
				"UserName and password should not be null");
	}

	@Override
	public int getCatalogsCount() {
		return storage.getCatalogsCount();
	}
	
	@Override
	public int getCategoryCount(int sortType, String keyword, String categoryFilter) {
		return storage.getCategoryCount(sortType, keyword, categoryFilter);
	}

	/**
	 * Load books based on sort type and keyword and filter
	 */
	@Override
	public List<CatalogItem> getCatalogs(int offset, int limit, int sortType, String keyword, String categoryFilter) {
		return storage.getCatalogBooks(offset, limit, sortType, keyword,categoryFilter);
	}

	@Override
	public List<ShelfItem> getBookselfItems(int offset, int limit, int sortBy,
			String keyword, String filter) {

		return storage.getBookselfItems(offset, limit, sortBy, keyword, filter);
	}

	@Override
	public int getBookselfItemsCount() {
		return storage.getBookselfItemsCount();
	}

	@Override
	public CatalogItem getCatalogBook(String id) {
		return storage.getCatalogBook(id);
	}

	@Override
	public void deleteBook(List<ShelfItem> list) {

		
		if (list!=null) {
			for (ShelfItem item : list) {
				storage.updateDownloadStatus(item.getId(), 7, 0,null);
				if (item.getDownloadedFileLocation() != null) {
					mGooglePreferences = GoogleVersionPreferences.getGoogleAppVersion(context);
				    String uid=mGooglePreferences.getuId();
				    String userPath = Environment.getExternalStorageDirectory()+"/book/"+uid;
				    String bookPath = userPath+"/"+item.getId();
				    if (isBookPathInsideUserDirectory(userPath, bookPath)) {
				    	deleteFiles(bookPath);
				    }
	
				}
			}
			context.sendBroadcast(refreshIntent);
		}
		
	}

	@Override
	public void deleteBook(String itemId,String downloadedFileLocation) {

		storage.updateDownloadStatus(itemId, 7, 0,null);
		mGooglePreferences = GoogleVersionPreferences.getGoogleAppVersion(context);
	    String uid=mGooglePreferences.getuId();
	    String userPath = Environment.getExternalStorageDirectory()+"/book/"+uid;
	    String bookPath = userPath+"/"+itemId;
	    if (isBookPathInsideUserDirectory(userPath, bookPath)) {
	    	deleteFiles(bookPath);
	    }
	    if (downloadedFileLocation != null
	    		&& isInsideDirectory(new File(getDownloadDirectory()), new File(downloadedFileLocation))) {
	    	deleteFiles(downloadedFileLocation);
	    }
	    
	    deleteIndividualBookmarkDatabase(itemId);
	    deleteImageShelf(itemId);
	    context.sendBroadcast(refreshIntent);
		
	}
	
	private void deleteIndividualBookmarkDatabase(String itemId) {
		BookmarksDAO book = new BookmarksDAO(context);
		book.open();
		book.deleteBookmark(itemId);
		book.close();
		
	}

	@Override
	public ShelfItem getShelfItem(String id) {
		return storage.getBookshelfItem(id);
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public String getBooksCacheDirectory() {
		return DEFAULT_PATH;
	}

	@Override
	public DownloadBookQueue getDownloadBasket() {
		return basket;
	}

	@Override
	public int getShelfCategoryCount(int sortType, String keyword,
			String categoryFilter) {
		return storage.getShelfCategoryCount(sortType, keyword, categoryFilter);
	}

	@Override
	public List<ShelfItem> getBackup() {

		return storage.getBackup();
	}

	@Override
	public Map<String, String> getSetting() {

		return settings;
	}

	@Override
	public boolean deRegister() throws BookstoreException {
		boolean deResister =false;

		try {
			PostRequest request = new PostRequest(serverURL + URI_DEREGISTER,
					getJSONRequestObject(), null);
			ByteArrayOutputStream out = request.execute();
			deResister = jParser.parseDeregisterResponse(out.toString());
			System.out.println("deResister=>" + deResister);
			return deResister;
		} catch (Exception e) {
			throw new BookstoreException(e.getMessage());
		}
	}

	@Override
	public boolean checkIfFileGotUpdated(String bookId) {
		long serverTimeStamp=getServerStamp(bookId);
		long localTimeStamp=getLastUpdatedTimestampFromDB(bookId);
		Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from serverTimeStamp:" + serverTimeStamp);
		Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from localTimeStamp"+ localTimeStamp);
		return serverTimeStamp > 0 && serverTimeStamp != localTimeStamp;
	}

	@Override
	public long getServerStamp(String bookId) {
		HttpURLConnection conn;
		long serverTimeStamp=0;
		try {
			conn = getServerConnection(bookId);
			serverTimeStamp=conn.getLastModified();
			disconnectServerConnection(conn);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return serverTimeStamp;
	}
	
	long getLastUpdatedTimestampFromDB(String bookId) {
		Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from getLastUpdatedDate has been called");
		return storage.getLastUpdatedDate(bookId);
	}


	void disconnectServerConnection(HttpURLConnection conn) {
		conn.disconnect();
		
	}

	HttpURLConnection getServerConnection(String bookId) throws MalformedURLException,
			IOException {
		HttpURLConnection conn = (HttpURLConnection) (new URL(
				getDownloadUrl(bookId)).openConnection());
		
		conn.setDoInput(true);
		conn.setDoOutput(false);
		conn.setUseCaches(false);
		conn.setRequestMethod("GET");
	conn.setConnectTimeout(8000);
		conn.connect();
		return conn;
	}

	String getDownloadUrl(String bookId) {
		return getServerUrl() + File.separator
				+ bookId + FILE_EXTENTION_ON_SERVER;
	}
	
	String getServerUrl() {
		return settings.get("content.url");
	}

	String getDownloadDirectory() {
		// Has no trailing slash, unlike downloadDirectory, so callers add "/" themselves.
		return Environment.getExternalStorageDirectory()+"/ebooks" ;
	}

	@Override
	public void DownloadConfigurationFile(String bookId) throws Exception {
		FileOutputStream fout = null;
		BufferedInputStream input = null;
		getDownloadDirectory();
		try {
			String bookname = bookId;
			bookname = bookname.replace(":", "");
			bookname = bookname.replace("/", "");
			String tmpfile = getDownloadDirectory() + "/" + bookname
					+ ".tmp";
			File temp = new File(tmpfile);
			
			HttpURLConnection conn;
			conn = getServerConnection(bookId);
			int contentLength = conn.getContentLength();
			try {
				fout = new FileOutputStream(tmpfile, false);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
				Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from FileNotFoundException block");
				throw e2;
			}
			InputStream is = conn.getInputStream();

			input = new BufferedInputStream(is, CHUNK_SIZE);

			byte[] data = new byte[CHUNK_SIZE];
			long total = 0;
			int count;
			int progress = 0;

			while ((count = input.read(data, 0, CHUNK_SIZE)) > 0) {
				// Example: contentLength 16384 with two full 8192-byte reads logs 50, then 100.
				total += count;
				Log.d(TAG_DOWNLOAD_CONFIG_FILE, "progress****="
						+ (contentLength > 0 ? (int) (total * 100 / contentLength) : 0));

				fout.write(data, 0, count);

				int progress_temp = contentLength > 0 ? (int) (total * 100 / contentLength) : 0;

				if (progress_temp % 1 == 0) {
					if (progress != progress_temp) {
						progress = progress_temp;
						Log.e("JSONTransportClient", "total = " + progress);
					}
				}
			}
			fout.flush();
			fout.close();
			input.close();

			// Without a length header, completeness cannot be measured, so any finished stream is
			// accepted.
			if (contentLength <= 0) {
				progress = 100;
			}

			// Only a completely downloaded file is moved to its final location
			if ((100) == progress) {
				// renameTo's result is only logged; the method returns normally whether or not the
				// move happened.
				Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from " + getUnzippedLocation() + File.separator + "AAO");
				if (createDirectoryIfNotExists(getUnzippedLocation() + File.separator + "AAO" + File.separator + bookId)) {
					File newFilename = new File(getConfigFileName(bookId));
					Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from permission"+ newFilename.canWrite());
					Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from permission granted"+ newFilename.setWritable(true));
					Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from renamed"+ temp.renameTo(newFilename));
				} else {
					throw new Exception("Unable to create directory on SD Card");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from generic exception block");
			throw e;
	   } finally {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			try {
				fout.flush();
				fout.close();
				input.close();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void closeConfigFileStream() {
		try {
			if (bis != null) {
				bis.close();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public InputStream getConfigurationStream(String bookId) throws Exception {
		 InputStream is;
		 HttpURLConnection conn = getServerConnection(bookId);
		 is = conn.getInputStream();
		 bis = new BufferedInputStream(is, CHUNK_SIZE);
		return bis;
	}
	
	String getUnzippedLocation() {
		// Config files live under "<external>/testbooks", separate from the ebooks and book
		// folders.
		return Environment.getExternalStorageDirectory() + File.separator
				+ "testbooks";
	}

	@Override
	public String getConfigFileName(String bookId) {
		return getUnzippedLocation() + File.separator + "AAO" + File.separator + bookId + File.separator +"config.xml";
	}
	
	boolean createDirectoryIfNotExists(String directoryPath) {
		// Returns true when the path already exists, even if it is a file rather than a directory.
		// When mkdirs fails but the directory exists anyway, that still counts as success.
		boolean canCreate = true;
		File tempDir = new File(directoryPath);
		if (!tempDir.exists()) {
			boolean isDirCreated = tempDir.mkdirs();
			if (!isDirCreated && !tempDir.isDirectory()) {
				canCreate = false;
				Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from creating directoryfalse");
			} else {
				Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from creating directorytrue");
			}
		}
		
		return canCreate;
	}


	@Override
	public int addImageShelf(ArrayList <ContentProviderOperation> operations) {
		return storage.addImageShelf(operations);
	}

	@Override
	public List<String> getChapterListForImageShelf(String bookId) {
		return storage.getChapterListForImageShelf(bookId);
	}
	@Override
	public List<String> getImageListOfChapterForImageShelf(String bookId, String chapterId) {
		return storage.getImageListOfChapterForImageShelf(bookId, chapterId);
	}

	@Override
	public int deleteImageShelf(String bookId) {
		int i= storage.deleteImageShelf(bookId);
		Log.i(TAG_DOWNLOAD_CONFIG_FILE, "from deleteImageShelf" + i);
		return i;
	}

	@Override
	public String getImageDescription(String bookId, String imageId) {
		return storage.getImageDescription(bookId, imageId);
	}

	@Override
	public List<ImageShelfVO> getImageListOfChapter(String bookId, String chapterId){
		return storage.getImageListOfChapter(bookId, chapterId);
	}
	
	@Override
	public void resetCatalog(){
		storage.updateDownloadStatus();
	}
	
	
	@Override
	public ShelfItem getBookItemFromBooksTable(String bookId){
		return storage.getBookshelfItem(bookId);
	}
	
	@Override
	public int updateEpubSelection(EpubSelectionItem epubSelectionItem){
		return storage.updateEpubSelection(epubSelectionItem);
	}
	
	@Override
	public int  deleteEpubSelection(Integer selectionId){
		return storage.deleteEpubSelection(selectionId);
	}

	@Override
	public List<EpubSelectionItem> getAllEpubSelectionsForBook(String bookId,int selectionType) {
		return storage.getAllEpubSelectionsForBook(bookId,selectionType);
	}
	
	@Override
	public void updateBookReadCount(ShelfItem bookItem){
		int previousCount = bookItem.getReadCount();
		bookItem.setReadCount(previousCount + 1);
		storage.updateBookshelfBook(bookItem);
	}

	@Override
	public void updateBookLastViewedDate(ShelfItem item) {
		Calendar downloadTime = Calendar.getInstance();
		downloadTime.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date currentDate = downloadTime.getTime();
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yy|HH:mm|z");
		String dateString = format.format(currentDate);
		item.setLastReadDate(dateString);
		storage.updateBookshelfBook(item);	
	}
	
	@Override
	public int deleteBookFromBooksTable(String bookId){
		return storage.deleteBookFromBooksTable(bookId);
	} 
	
	@Override
	public EpubSelectionItem isBookmarkExist(String bookId, String opfId, String page, int selectionType){
		return storage.isBookmarkExist( bookId, opfId, page, selectionType);
	} 
	
	@Override
	public int addEpubSelection(EpubSelectionItem epubSelectionItem){
		return storage.addEpubSelection(epubSelectionItem);
	} 
	
	@Override
	public EpubSelectionItem getEpubSelectionItemfromTable(Integer selectionId){
		return storage.getEpubSelectionItemfromTable(selectionId);
	}
	@Override
	public List<EpubSelectionItem> getAllEpubNotesAndHighlights(String bookId) {
		return storage.getAllEpubNotesAndHighlights(bookId);
	}
	
	@Override
	public List<EpubSelectionItem> getAllEpubSelectionsForBook(String bookId) {
		return storage.getAllEpubSelectionsForBook(bookId);
	}

	@Override
	public List<EpubSelectionItem> getAllEpubNotesAndHighlights(String bookId,
			String opfId) {
		return storage.getAllEpubNotesAndHighlights(bookId,opfId);
	}
	
	@Override
	public ContentProviderResult[] addEpubSelectionsViaSync(List<EpubSelectionItem> items){
		return storage.addEpubSelectionsViaSync(items);
	}
	
	@Override
	public int deleteEpubSelectionViaSync(List<EpubSelectionItem> items){
		return storage.deleteEpubSelectionViaSync(items);
	}
	
	@Override
	public int  updateEpubSelectionViaSync(List<EpubSelectionItem> items){
		return storage.updateEpubSelectionViaSync(items);
	};
	
	@Override
	public int updateEpubSelections(List<EpubSelectionItem> items){
		return storage.updateEpubSelections(items);
	}
	
	@Override
	public EpubSelectionItem getEpubItemfromTableForSync(EpubSelectionItem epubSelectionItem, int selectionType){
		return storage.getEpubItemfromTableForSync(epubSelectionItem,selectionType);
	}

	@Override
	public List<EpubSelectionItem> getSelectionList(String bookId,
			String opfId,int selectionType) {
		List<EpubSelectionItem> selectionItemList = getAllEpubSelectionsForBook(bookId,selectionType);
		List<EpubSelectionItem> returnList = new ArrayList<EpubSelectionItem>();
		EpubSelectionItem selectionItem;

		if (selectionItemList.size() > 0) {
			for (Iterator<EpubSelectionItem> iterator = selectionItemList.iterator(); iterator
					.hasNext();) {
				selectionItem = iterator.next();
				if (selectionItem.getOpfId().equalsIgnoreCase(opfId))				
					returnList.add(selectionItem);
			}
		}
		if (returnList.size() <= 0) {
			returnList = null;
		}
		return returnList;
		

	}

	

	@Override
	public List<EpubSelectionItem> getAllEpubBookmarks(String bookId) {
		return storage.getAllEpubBookmarks(bookId);
	}

	@Override
	public List<EpubSelectionItem> syncOnlineHighlights() throws BookstoreException {
		JSONObject jsonRequest = createEpubOnlineJsonRequest(SelectionType.ONLINE_HIGHLITES);
		PostRequest request = new PostRequest(host + URI_SYNC_ONLINE_HIGHLITES, jsonRequest, null);
		try {
			ByteArrayOutputStream out = request.execute();
			 jsonParser.parseHighlightsJsonResponse(out.toString(),false, this);
			 mVersionPreferences.setOnlineHilitesTimestamp(ONLINE_SYNC_TIMESTAMP_HIGHLIGHTES+"@", EpubSelectionMapping.getOnlineHighlightTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PlatformException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public void syncOnlineBookMarks() throws BookstoreException {
		JSONObject jsonRequest = createEpubOnlineJsonRequest(SelectionType.ONLINE_BOOKMARK);
		PostRequest request = new PostRequest(host + URI_SYNC_ONLINE_BOOKMARKS, jsonRequest, null);
		try {
			ByteArrayOutputStream out = request.execute();
			 jsonParser.parseEpubBookmarkJsonResponse(out.toString(), false, this);
			 mVersionPreferences.setOnlineBookmarkTimestamp(ONLINE_SYNC_TIMESTAMP_BOOKMARK+"@", EpubSelectionMapping.getOnlineBookmarksTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PlatformException e) {
			e.printStackTrace();
		}
	}
	
	private JSONObject createEpubOnlineJsonRequest(SelectionType selectionType) throws BookstoreException{
		// Builds apiKey, userId and lastSyncTime. A null timestamp is dropped by org.json, so the
		// first pull sends no lastSyncTime.
		JSONObject onlineSyncHighlitesRequest = new JSONObject();
		try {
			mGooglePreferences = GoogleVersionPreferences.getGoogleAppVersion(context);
			onlineSyncHighlitesRequest.put(SYNC_PARAM_API_KEY, IWebService.ipc_Constants.get("apiKey"));
			onlineSyncHighlitesRequest.put(PARAM_USERID,mGooglePreferences.getuId());
			onlineSyncHighlitesRequest.put(SYNC_PARAM_LAST_SYNC, getTimeStamp(selectionType));
			return onlineSyncHighlitesRequest;
		} catch (JSONException jse) {
			jse.printStackTrace();
		throw new BookstoreException(jse.getMessage());

		}
	}
	
	private String getTimeStamp(SelectionType selectionType) {
		// The online and offline kinds share one timestamp per selection kind, so an offline push
		// right after an online pull sends the timestamp that the pull just saved. NONE yields
		// null.
		String timestamp = null;
		switch (selectionType) {
		case ONLINE_BOOKMARK: case OFFLINE_BOOKMARK:
			timestamp = mVersionPreferences.getOnlineBookmarkTimestamp(ONLINE_SYNC_TIMESTAMP_BOOKMARK+"@");
		    Logger.debug(getClass(), "Time stamp value is " +timestamp);
		    break;
		case ONLINE_HIGHLITES: case OFFLINE_HIGHLITES:
			timestamp = mVersionPreferences.getOnlineHilitesTimestamp(ONLINE_SYNC_TIMESTAMP_HIGHLIGHTES+"@");
		    Logger.debug(getClass(), "Time stamp value is " +timestamp);
		    break;
		default:
			break;
		}
		return timestamp;
	}

	@Override
	public void syncOfflineBookMarks(ShelfItem item) throws BookstoreException {
		JSONObject jsonRequest;
		boolean isEmptyRequest;
		synchronized (this) {
			jsonRequest = createOfflineBookMarkJsonRequest(item,SelectionType.OFFLINE_BOOKMARK);
			isEmptyRequest = isBookmarkEmptyRequest;
		}
		if (!isEmptyRequest) {
			PostRequest request= new PostRequest(host + URI_SYNC_OFFLINE_BOOKMARKS, jsonRequest, null);
			try {
				ByteArrayOutputStream out = request.execute();
				jsonParser.parseEpubBookmarkJsonResponse(out.toString(), true, this);
				mVersionPreferences.setOnlineBookmarkTimestamp(ONLINE_SYNC_TIMESTAMP_BOOKMARK+"@", EpubSelectionMapping.getOnlineBookmarksTimestamp());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PlatformException e) {
				e.printStackTrace();
			}
		}else {
            Logger.debug(getClass(), "syncOfflineBookmarks:: Request is empty please check");
		}
	}

	@Override
	public void syncOfflineHighlights(ShelfItem item) throws BookstoreException {
		JSONObject jsonRequest;
		boolean isEmptyRequest;
		synchronized (this) {
			jsonRequest = createOfflineHighlightJsonRequest(item,SelectionType.OFFLINE_HIGHLITES);
			isEmptyRequest = isHighlightEmptyRequest;
		}
		if (!isEmptyRequest) {
			PostRequest request= new PostRequest(host + URI_SYNC_OFFLINE_HIGHLITES, jsonRequest, null);
			try {
				ByteArrayOutputStream out = request.execute();
				 jsonParser.parseHighlightsJsonResponse(out.toString(), true, this);
				 mVersionPreferences.setOnlineHilitesTimestamp(ONLINE_SYNC_TIMESTAMP_HIGHLIGHTES+"@", EpubSelectionMapping.getOnlineHighlightTimestamp());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PlatformException e) {
				e.printStackTrace();
			}
		}else {
            Logger.debug(getClass(), "syncOfflineHighlights:: Request is empty please check");
		}
	}
	
	private JSONObject createOfflineBookMarkJsonRequest(ShelfItem item, SelectionType selectionType) throws BookstoreException{
		// Adds deviceId, devId, local, appVer and the bookmarks payload to the keys used by the
		// online request.
		JSONObject onlineSyncHighlitesRequest = new JSONObject();
		try {
			mGooglePreferences = GoogleVersionPreferences.getGoogleAppVersion(context);
			onlineSyncHighlitesRequest.put(SYNC_PARAM_API_KEY, IWebService.ipc_Constants.get("apiKey"));
			onlineSyncHighlitesRequest.put(PARAM_USERID,mGooglePreferences.getuId());
			onlineSyncHighlitesRequest.put(SYNC_PARAM_DEVICE_ID,androidDeviceId);
			onlineSyncHighlitesRequest.put(SYNC_PARAM_LAST_SYNC, getTimeStamp(selectionType));
			onlineSyncHighlitesRequest.put(SYNC_PARAM_DEV_ID, "3");
			onlineSyncHighlitesRequest.put(LOGIN_PARAMS_LOCAL,locale);
			onlineSyncHighlitesRequest.put(SYNC_PARAMS_APP_VER, appVersion);
			onlineSyncHighlitesRequest.put(SYNC_PARAM_BOOKMARKS,createBookMarkRequest(item));
			return onlineSyncHighlitesRequest;
		} catch (JSONException jse) {
			jse.printStackTrace();
		throw new BookstoreException(jse.getMessage());

		}
	}
	
	private JSONObject createOfflineHighlightJsonRequest(ShelfItem item, SelectionType selectionType) throws BookstoreException{
		// Same fields as the bookmark request, with the payload placed under "highlights".
		JSONObject onlineSyncHighlitesRequest = new JSONObject();
		try {
			mGooglePreferences = GoogleVersionPreferences.getGoogleAppVersion(context);
			onlineSyncHighlitesRequest.put(SYNC_PARAM_API_KEY, IWebService.ipc_Constants.get("apiKey"));
			onlineSyncHighlitesRequest.put(PARAM_USERID,mGooglePreferences.getuId());
			onlineSyncHighlitesRequest.put(SYNC_PARAM_DEVICE_ID,androidDeviceId);
			onlineSyncHighlitesRequest.put(SYNC_PARAM_LAST_SYNC, getTimeStamp(selectionType));
			onlineSyncHighlitesRequest.put(SYNC_PARAM_DEV_ID, "3");
			onlineSyncHighlitesRequest.put(LOGIN_PARAMS_LOCAL,locale);
			onlineSyncHighlitesRequest.put(SYNC_PARAMS_APP_VER, appVersion);
			onlineSyncHighlitesRequest.put(SYNC_PARAM_HIGHLIGHTS,createHighlightRequest(item));
			return onlineSyncHighlitesRequest;
		} catch (JSONException jse) {
			jse.printStackTrace();
		throw new BookstoreException(jse.getMessage());

		}
	}
	
	private enum SelectionType{
		ONLINE_BOOKMARK,ONLINE_HIGHLITES,OFFLINE_BOOKMARK,OFFLINE_HIGHLITES,NONE
	}
	
	/**
	 * Written by the two payload builders and read by the sync methods while they hold this
	 * object's lock.
	 */
	private boolean isBookmarkEmptyRequest;
	private boolean isHighlightEmptyRequest;
	private JSONObject createBookMarkRequest(ShelfItem item) throws JSONException {
		// Sorts local bookmarks into three groups. Server id 0 goes to insert. A positive server
		// id with updated false and status 1 goes to update. Status 0 with a positive server id
		// goes to delete. Any other combination is sent nowhere. Example: server id 12 with status
		// 0 adds {"serverId":"12","damsId":...} to the delete array. A null list produces three
		// empty arrays and sets the flag to true.
		List<EpubSelectionItem> epubItems = getAllEpubBookmarks(item.getId()); 
		JSONObject bookmarksJson = new JSONObject();
		isBookmarkEmptyRequest=false;
		JSONArray insertArray = new JSONArray();
		JSONArray updateArray =new JSONArray();
		JSONArray deleteArray =new JSONArray(); 
		for (int i = 0; i < (epubItems != null ? epubItems.size() : 0) ; i++){
			JSONObject object= new JSONObject();
			EpubSelectionItem epubItem = epubItems.get(i);
			if (epubItem.getServerId() == 0) {
				object.put("damsId", epubItem.getBookId());
				object.put("serverId", epubItem.getServerId());
				object.put("actBookmark", epubItem.getSelectionRange());
				object.put("opfId", epubItem.getOpfId());
				object.put("offlineId", Integer.toString(epubItem.getSelectionId()));
				object.put("origin", "OFFLINE");
				object.put("createdDate", epubItem.getSelectionCreationDate());
				// org.json drops a null value, so inserts carry no modifiedDate key.
				object.put("modifiedDate", null);
				object.put("selectionTitle", epubItem.getSelectionDisplayTitle());
				insertArray.put(object);
			} else if (epubItem.getServerId() > 0 && !epubItem.getUpdated()
					&& epubItem.getStatus() == 1) {
				object.put("opfId", epubItem.getOpfId());
				object.put("damsId", epubItem.getBookId());
				object.put("actBookmark", epubItem.getSelectionRange());
				object.put("serverId", epubItem.getServerId());
				object.put("createdDate", epubItem.getSelectionCreationDate());
				object.put("offlineId", Integer.toString(epubItem.getSelectionId()));
				object.put("modifiedDate", epubItem.getSelectionCreationDate());
				object.put("selectionTitle", epubItem.getSelectionDisplayTitle());
				object.put("status", "1");
				object.put("path", "DEVICE");
				updateArray.put(object);	
			}else if (epubItem.getStatus() == 0 && epubItem.getServerId() > 0) {
				object.put("serverId", Integer.toString(epubItem.getServerId()));
				object.put("damsId", epubItem.getBookId());
				deleteArray.put(object);
			}
		}
		bookmarksJson.put(SYNC_PARAM_INSERT_BOOKMARK, insertArray);
		bookmarksJson.put(SYNC_PARAM_UPDATE_BOOKMARK, updateArray);
		bookmarksJson.put(SYNC_PARAM_DELETE_BOOKMARK, deleteArray);
		isBookmarkEmptyRequest = (insertArray.length() == 0 && updateArray.length() == 0 && deleteArray.length() == 0);
		return bookmarksJson;
		
	}

	private JSONObject createHighlightRequest(ShelfItem item) throws JSONException {
		// Uses the same insert, update and delete rules as bookmarks. Each inserted or updated
		// item also carries its range, text, colour and a type code, with noteText added for type
		// 2.
		List<EpubSelectionItem> epubItems = getAllEpubNotesAndHighlights(item.getId());
		isHighlightEmptyRequest=false;
		JSONObject bookmarksJson = new JSONObject();
		JSONArray insertArray = new JSONArray();
		JSONArray updateArray = new JSONArray();
		JSONArray deleteArray = new JSONArray();
		for (int i = 0; i < (epubItems != null ? epubItems.size() : 0); i++) {
			JSONObject object = new JSONObject();
			EpubSelectionItem epubItem = epubItems.get(i);
			if (epubItem.getServerId() == 0) {
				object.put("damsId", epubItem.getBookId());
				object.put("serverId", epubItem.getServerId());
				object.put("highlightValue", epubItem.getSelectionRange());
				object.put("highlightText", epubItem.getSelectionDisplayText());
				object.put(EpubSelectionMapping.COLOR_CODE, epubItem.getSelectionColor());
				object.put("opfId", epubItem.getOpfId());
				object.put("offlineId", Integer.toString(epubItem.getSelectionId()));
				object.put("origin", "OFFLINE");
				object.put("createdDate", epubItem.getSelectionCreationDate());
				object.put("modifiedDate", null);
				object.put("selectionTitle", epubItem.getSelectionDisplayTitle());
				// 1 = highlight, 2 = note, anything else = sticky bookmark
				if (epubItem.getSelectionType() == 1) {
					object.put("type", "H");
				} else if (epubItem.getSelectionType() == 2) {
					object.put("type", "N");
					object.put("noteText", epubItem.getSelectionNotes());
				} else {
					object.put("type", "SB");
				}
				insertArray.put(object);
			} else if (epubItem.getServerId() > 0 && !epubItem.getUpdated() && epubItem.getStatus() == 1) {
				object.put("opfId", epubItem.getOpfId());
				object.put("damsId", epubItem.getBookId());
				object.put("highlightValue", epubItem.getSelectionRange());
				object.put("highlightText", epubItem.getSelectionDisplayText());
				object.put("serverId", epubItem.getServerId());
				object.put(EpubSelectionMapping.COLOR_CODE, epubItem.getSelectionColor());
				object.put("createdDate", epubItem.getSelectionCreationDate());
				object.put("offlineId", Integer.toString(epubItem.getSelectionId()));
				if (epubItem.getSelectionType() == 1) {
					object.put("type", "H");
				} else if (epubItem.getSelectionType() == 2) {
					object.put("type", "N");
					object.put("noteText", epubItem.getSelectionNotes());
				} else {
					object.put("type", "SB");
				}
				object.put("modifiedDate", epubItem.getSelectionCreationDate());
				object.put("status", "1");
				object.put("path", "DEVICE");
				updateArray.put(object);
			} else if (epubItem.getStatus() == 0 && epubItem.getServerId() > 0) {
				object.put("serverId", Integer.toString(epubItem.getServerId()));
				object.put("damsId", epubItem.getBookId());
				deleteArray.put(object);
			}
		}
		bookmarksJson.put(SYNC_PARAM_INSERT_BOOKMARK, insertArray);
		bookmarksJson.put(SYNC_PARAM_UPDATE_BOOKMARK, updateArray);
		bookmarksJson.put(SYNC_PARAM_DELETE_BOOKMARK, deleteArray);
		isHighlightEmptyRequest = (insertArray.length() == 0 && updateArray.length() == 0 && deleteArray.length() == 0);
		return bookmarksJson;
	}
	
	@Override
	public void syncOfflineServices(ShelfItem item) {
	synchronized(this) {
		SyncOfflineBookmarkAndHighlightsThread thread = new SyncOfflineBookmarkAndHighlightsThread(item);
		thread.start();
	   }
	}
	
    /**
     * Runs in this order: pull bookmarks, push bookmarks, pull highlights, push highlights. Each
     * push therefore uses the timestamp its pull has just saved. A BookstoreException skips the
     * remaining steps, while JSON and platform errors are handled inside each step, so the later
     * steps still run.
     */
    public class SyncOfflineBookmarkAndHighlightsThread extends Thread {
    	
    	ShelfItem item;

    	public SyncOfflineBookmarkAndHighlightsThread(ShelfItem item) {
    		this.item = item;
    	}
    	
    	@Override
    	public void run() {
    		try {
    			syncOnlineBookMarks();
    			syncOfflineBookMarks(item);
    			syncOnlineHighlights();
    			syncOfflineHighlights(item);
    		} catch (BookstoreException e) {
    			e.printStackTrace();
    			}
    		}
    }

	@Override
	public List<EpubSelectionItem> getAllBookMarksForEpub(String arg0, String arg1) {
		return storage.getAllBookMarksForEpub(arg0, arg1);
	}


	@Override
	public EpubSelectionItem getLastReadSyncPage(String bookId) {
			return storage.getLastReadSyncPage(bookId);
	}
}
