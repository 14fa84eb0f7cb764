/*
 * Turns bookstore web-service JSON replies into app objects and, for bookmark and highlight sync,
 * writes the parsed records through a ServiceClient. Catalog items are filled by reflection from
 * JSONMapper-annotated fields, while shelf items, categories and auth settings are read key by
 * key. The bookmark and highlight sync path runs in a fixed order: a top-level response check,
 * then parsing of insertRecord, updateRecord and deleteRecord arrays into three instance-level
 * lists, then a database update that reads those lists, and only then storing the response
 * timestamp in EpubSelectionMapping. A separate helper downloads a URL's body into a byte array.
 */
package com.zendanor.client.android.bookstore.webservice.parser;

import android.util.Log;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.EpubSelectionMapping;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;
import com.zendanor.client.android.bsa.dao.model.Category;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.client.android.bsa.dao.model.JSONMapper;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.client.bookstore.dao.model.AuthSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	private static final String	TAG	= "JSONParser";
	/**
	 * Sentinel that opt lookups return when an integer key is absent; callers compare against it
	 * to tell "missing" from a real value, so a genuine -37 from the server is treated as missing.
	 */
	public static final int	FALL_BACK_INT_VALUE	= -37;
	/**
	 * Sentinel that optString lookups return when a key is absent; each parser compares against it
	 * before mapping a field to null or a default.
	 */
	public static final String	FALL_BACK_STRING_VALUE	= "Null value in Server Response";
	private static final String JSON_KEY_ACCOUNTSTATUS = "accountstatus" ;
	private static final String JSON_KEY_UID = "uid";
	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_DATA ="data";
	private static final String JSON_KEY_STATUS ="s";
	private static final String JSON_KEY_STATUS2 ="status";
	private static final String JSON_KEY_ERROR ="e";
	private static final String JSON_KEY_TIME_STAMP = "timeStamp";
	private static final String JSON_KEY_RECORD_INSERT = "insertRecord";
	private static final String JSON_KEY_RECORD_DELETE = "deleteRecord";
	private static final String JSON_KEY_RECORD_UPDATE = "updateRecord";
	private static final String JSON_KEY_ERROR_CODE = "errorCode";
	
	/**
	 * Shared between a records parser and the updateDB method it calls: each parse call replaces
	 * all three lists, so they hold only the most recent response's records until the next parse.
	 */
	List<EpubSelectionItem> epubSelectionInsertList = null;
	List<EpubSelectionItem> epubSelectionDeleteList = null;
	List<EpubSelectionItem> epubSelectionupdateList = null;
	

	/**
	 * Builds a CatalogItem by scanning its declared fields for JSONMapper annotations and copying
	 * the tagged JSON value into each field by valueType. Keys absent from the JSON leave the
	 * field at its default. A reflection failure is printed and whatever was built so far is
	 * returned, or null if instantiation itself failed.
	 */
	public CatalogItem parseEbook(JSONObject book, boolean enableImageDownload)
            throws JSONException {

		// A null book yields null rather than an empty item, so callers adding to lists may add
		// null entries.
		if (book == null) {
			return null;
		}

		CatalogItem entry = null;
		try {
			entry = CatalogItem.class.newInstance();

			// Get Fields
			Field fields[] = CatalogItem.class.getDeclaredFields();
			for (Field field : fields) {
				// Values
				Annotation[] annotations = field.getAnnotations();
				// Needed because the mapped fields may be private; without it field.set would
				// throw IllegalAccessException and stop the loop for all remaining fields.
				field.setAccessible(true);
				for (Annotation annot : annotations) {
					if (annot instanceof JSONMapper) {
						JSONMapper mapper = (JSONMapper) annot;
						String jsonTag = mapper.tagName();
						if(book.has(jsonTag)){
							//Simple Type: 1 = int, 2 = double, 0 = string
							if (mapper.valueType() == 1) {
								int value = 0;
								// A value that is not an int, such as text, is swallowed and the
								// field gets 0 instead of aborting the whole item.
								try{
									value =book.getInt(jsonTag);
								}catch (Exception e) {
								}
								field.setInt(entry, value);
							} else if (mapper.valueType() == 2) {
								// Unlike the int case, a bad double or string throws JSONException
								// out to the caller.
								double value = book.getDouble(jsonTag);
								field.setDouble(entry, value);
							} else if (mapper.valueType() == 0) {
								String value = book.getString(jsonTag);
								field.set(entry, value);
							} else if(mapper.valueType() == 3){
								//additional info
								JSONArray additionInfoArray = book.getJSONArray(jsonTag);
								// Each array element is an object whose keys are info types and
								// whose values are arrays of strings.
								int aSize = additionInfoArray.length();
								for (int p = 0; p < aSize; p++) {
									JSONObject addJson = additionInfoArray.getJSONObject(p);
									Iterator<String> iter = addJson.keys();
									while (iter.hasNext()) {
										String key = iter.next();
										String typeTag=key;
										
										JSONArray values = addJson.getJSONArray(key);
										String value=null;
										int size = values.length();
										// Joins the strings with commas, e.g. ["A","B"]: first
										// pass gives "A", second gives "A," + "B" = "A,B". An
										// empty array leaves value null, and null is what gets
										// stored.
										for (int x = 0; x < size; x++) {
											if(value!=null){
												value=value+",";
											}
											value = (value == null ? "" : value) + values.getString(x);
										}
										
										entry.addAdditionalInfo(typeTag, value);
									}
								}
							}

						}

					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return entry;
	}



	
	/**
	 * Parses a login reply into AuthSettings holding the user id and account status, or throws
	 * BookstoreException on rejection or malformed JSON.
	 */
	public AuthSettings parserLoginResponse(String response) throws BookstoreException{

		
		try {
			debug("AuthSettings Response :-"+ response);
			JSONObject jsonResponse  = new JSONObject(response);		
			int status = 0;
			// The status is read from "status" when present, otherwise from "s"; if neither exists
			// getInt throws and the error is wrapped in BookstoreException.
			if(jsonResponse.has(JSON_KEY_STATUS2)){
				status = jsonResponse.getInt(JSON_KEY_STATUS2);
			}
			else{
				status = jsonResponse.getInt(JSON_KEY_STATUS);
			}
			
			// Zero or negative means rejected credentials; 2 means the device limit is reached; 1
			// and any value of 3 or more fall through to reading data.
			if(status<1){
				throw new BookstoreException("Invalid user credentials");	

			}
			else if(status==2){
				throw new BookstoreException("Max device limit");				
			}
			
			JSONObject data   = jsonResponse.getJSONObject(JSON_KEY_DATA);
			AuthSettings settings = new AuthSettings();
			// The login reply carries the user id under "id", whereas the create-account reply
			// uses "uid".
			settings.setuId(data.getString(JSON_KEY_ID));
			settings.setAccountStatus(data.getString(JSON_KEY_ACCOUNTSTATUS));	
			return settings;
		} catch (JSONException e) {

			e.printStackTrace();
			throw new BookstoreException(e);
		}		
	}
	
	/**
	 * Parses a create-account reply; unlike login it reads status only from "s" and uses the
	 * server's "e" text as the exception message when status is below 1.
	 */
	public AuthSettings parserCreateAccountResponse(String response) throws BookstoreException{

		
		try {
			debug("AuthSettings Response :-"+ response);
			JSONObject jsonResponse  = new JSONObject(response);		
			int status = jsonResponse.getInt(JSON_KEY_STATUS);
			if(status<1){
				throw new BookstoreException(jsonResponse.getString(JSON_KEY_ERROR));				
			}
			JSONObject data   = jsonResponse.getJSONObject(JSON_KEY_DATA);
			AuthSettings settings = new AuthSettings();
			settings.setuId(data.getString(JSON_KEY_UID));	
			return settings;
		} catch (JSONException e) {

			e.printStackTrace();
			throw new BookstoreException(e);
		}		
	}
	
	private void debug(String string) {
		// Logs under the tag "JSONMapper", not this class's TAG, so filters on TAG will not show
		// these lines.
		Log.d("JSONMapper", string);
		
	}
	
	
	/**
	 * Returns every category from the data array except those named "Collection" in any letter
	 * case. The status and timeStamp keys must be present, because getInt and getString throw when
	 * they are missing, even though their values do not affect the result.
	 */
	public Categories parseCategories(String response) throws JSONException{
		
			JSONObject jsonResponse  = new JSONObject(response);		
		
		    int status = jsonResponse.getInt(JSON_KEY_STATUS);
		     String timestamp = jsonResponse.getString(JSON_KEY_TIME_STAMP);
			
			JSONArray recordArray =  jsonResponse.getJSONArray(JSON_KEY_DATA);
			
			int size=0;
			if( recordArray!=null){
				size=recordArray.length();
			}
			Categories parent=new Categories();
			for (int i = 0; i < size; i++) {
				
				JSONObject recordObject = recordArray.getJSONObject(i);
				if(!recordObject.getString("categoryName").equalsIgnoreCase("Collection")){
					parent.getCategories().add(parseCategory(recordObject));
				}
				
				
			}
			return parent;
	}
	
	
	/**
	 * All three keys are required; a missing one throws JSONException and aborts the whole
	 * categories parse.
	 */
	public Category parseCategory(JSONObject object) throws JSONException{
		
		
		String cid = object.getString("cid");
		String categoryName = object.getString("categoryName");
		String parentCatId = object.getString("parentCategoryId");
		
				
		return new Category(cid, categoryName, parentCatId);
	}

	/**
	 * Downloads the body at path into memory and returns it, or null when the URL is malformed or
	 * any I/O error occurs. The connection is always disconnected in the finally block.
	 */
	public byte[]  downloadFile(String path){
		if (Logger.isDebugLevel())
			Logger.debug(getClass(), "downloanding Image - url="+ path);
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(path);
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
			return null;
		}
		HttpURLConnection conn = null;
		try {
			
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			
			InputStream is = conn.getInputStream();
			
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	        
			int nRead;
			// Reads one byte per call until end of stream, so the whole body is held in memory
			// before being returned.
			while((nRead = is.read()) != -1) {
			  buffer.write(nRead);
			}

			buffer.flush();
			buffer.close();
			is.close();
			
			if (Logger.isDebugLevel())
				Logger.debug(getClass(), "downloanding image completed");
			return buffer.toByteArray();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			// Runs on both the success and failure paths, so the connection is released even after
			// returning the buffer.
			if(conn!=null)
			conn.disconnect();
		}
		if (Logger.isDebugLevel())
			Logger.debug(getClass(), "downloanding image completed");
		return null;
		
	}
	
	/**
	 * Builds a SyncCatlog with an optional sync anchor from timeStamp and, when data is present,
	 * the total count and catalogue items parsed by parseEbook.
	 */
	public SyncCatlog parserSyncCatalogue(String response) throws JSONException{
		SyncCatlog syncCatlog = new SyncCatlog();
		
		JSONObject object = new JSONObject(response);	
		if(object.has(JSON_KEY_TIME_STAMP)){
			
			syncCatlog.setSyncAnchor(object.getString(JSON_KEY_TIME_STAMP));

		}
		JSONObject data = null;
		String totalCountString;
		int totalCount = 0;

		if (object.has(JSON_KEY_DATA)) {
			data = object.getJSONObject(JSON_KEY_DATA);
			// Inside data, totalCount must exist, otherwise getString throws; a JSON null or the
			// text "null" leaves the count at 0.
			totalCountString = data.getString("totalCount");
			/*If the count is null then assign default value as 0*/
			if (totalCountString != null && !"null".equalsIgnoreCase(totalCountString)) {
				totalCount = data.getInt("totalCount");
			}
			syncCatlog.setTotalCount(totalCount);
			
			/*if total count is 0 then dont parse the catalog*/
			if(totalCount>0){
				JSONArray catalogueArray = data.getJSONArray("catalogue");
				int size=catalogueArray.length();
				for (int i = 0; i < size; i++) {
					
					JSONObject catalogObject = catalogueArray.getJSONObject(i);
					syncCatlog.getBooklist().add(parseEbook(catalogObject,true));
					
				}
			}

		}
		

		return syncCatlog;
		
	}

	/**
	 * Builds a Mybookshelf from the data array, with an optional sync anchor from timeStamp. The
	 * data key is required, because get throws when it is missing. When data is not an array, the
	 * shelf is returned with no books.
	 */
	public Mybookshelf parserMyBookshelf(String response) throws JSONException{
		Mybookshelf mybookshelf = new Mybookshelf();
		
		JSONObject object = new JSONObject(response);	
		if(object.has(JSON_KEY_TIME_STAMP))
			mybookshelf.setSyncAnchor(object.getString(JSON_KEY_TIME_STAMP));


		Object objectval = object.get(JSON_KEY_DATA);
		JSONArray jsonArray = null;
		if (objectval instanceof JSONArray) {
			jsonArray = object.getJSONArray(JSON_KEY_DATA);
			if (jsonArray != null) {
				int size = jsonArray.length();

				for (int i = 0; i < size; i++) {

					JSONObject catalogObject = jsonArray.getJSONObject(i);

					ShelfItem book = parseBookshlef(catalogObject, false);
					// Every book parsed from the shelf gets download status 7 before it is added.
					book.setDownloadStatus(7);
					mybookshelf.getBooklist().add(book);
				}
			}
		} else {
			return mybookshelf;
		}
		

		return mybookshelf;
		
	}
	
	/**
	 * Maps one shelf entry key by key. The name, id, sort title, both image URLs and desc are
	 * required and throw if absent; format, additional info, rating and categories are optional
	 * and are skipped on any parse error.
	 */
	private ShelfItem parseBookshlef(JSONObject book, boolean enableImageDownload)
            throws JSONException {
		
		if(book==null)
			return null;
		ShelfItem entry = new ShelfItem();
		
		entry.setName(book.getString("bookname"));
		entry.setId(book.getString("bid"));
		try{
			entry.setFormat(book.getInt("bookFormat"));	
		}catch (Exception e1) {
			
		}
		entry.setShortTitle(book.getString("sortTitleName"));
		entry.setMediumImageDownloadURL(book.getString("mediumImageURL"));
		entry.setThumbImageDownloadURL(book.getString("thumbImageURL"));
		entry.setDescription(book.getString("desc"));
		
		// A JSONException anywhere in this block stops further additional-info processing, but
		// entries already added are kept.
		try {
			JSONArray additionalInfoArray = book.getJSONArray("additionalInfo");

			for (int x = 0; x < additionalInfoArray.length(); x++) {

				JSONObject objInfo = additionalInfoArray.getJSONObject(x);

				Iterator<String> iter = objInfo.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					String typeTag = key;

					JSONArray values = objInfo.getJSONArray(key);
					String value = null;
					int size = values.length();
					for (int i = 0; i < size; i++) {
						if (value != null) {
							value = value + ",";
						}
						value = (value == null ? "" : value) + values.getString(i);
					}

					entry.addAdditionalInfo(typeTag, value);
				}
				// Author names are also stored under "Authors", each followed by a newline, e.g.
				// ["A","B"] becomes "A\nB\n". The comma-joined copy is still added by the loop
				// above.
				if (objInfo.has("By (author)")) {
					JSONArray values = objInfo.getJSONArray("By (author)");
					String value = "";
					for (int i = 0; i < values.length(); i++) {
						value = value + values.getString(i) + "\n";
					}
					entry.getExtraInfos().put("Authors", value);
				}
			}
		} catch (JSONException e) {
		}

		try {
			entry.setRating(book.getInt("rating"));
		} catch (JSONException e) {
		}
		try {
			JSONArray categories = book.getJSONArray("categories");
			// Categories are stored as the array's JSON text, not as parsed objects.
			entry.setCategories(categories.toString());

			
		} catch (JSONException e) {
			
		}
		return entry;
		
	}
	
	
	/**
	 * Returns true when "s" is positive. Zero or negative throws "Signout Failed", and a missing
	 * "s" or bad JSON is wrapped in BookstoreException, so false is never returned.
	 */
	public boolean parseDeregisterResponse(String result) throws BookstoreException {
		try {
			JSONObject jsonResponse = new JSONObject(result);
			if (Logger.isDebugLevel())
				Logger.debug(getClass(), "data Deregister" + jsonResponse.toString() );

			int status = jsonResponse.getInt(JSON_KEY_STATUS);

			if (status <= 0) {
				throw new BookstoreException("Signout Failed");
			}else{
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e);
		}
	}

	/**
	 * Returns the data value as the download URL when "s" is positive, else null; a missing "s"
	 * throws JSONException.
	 */
	public String parseDownloadURL(String result) throws JSONException {
		JSONObject jsonResponse = new JSONObject(result);

		int status = jsonResponse.getInt(JSON_KEY_STATUS);
		String url = null;
		if (status > 0) {
			url = jsonResponse.getString(JSON_KEY_DATA);
		}
		return url;
	}
	
	/**
	 * This method parsers the JSON response of Epub Bookmark
	 * 
	 * @param response
	 * @param isOfflineMode
	 * @param controller
	 * @return
	 * @throws JSONException
	 */
	public boolean parseEpubBookmarkJsonResponse(String response,
			boolean isOfflineMode, ServiceClient controller)
			throws JSONException {
		boolean isResponseStatusSuccess = false;
		JSONObject jsonResponse = null;
		String timestamp = null;
		JSONObject cancelledJsonData = null;

		jsonResponse = new JSONObject(response);
		// optInt gives 0 when "status" is missing, which fails the success check below.
		int resStatus = jsonResponse.optInt(JSON_KEY_STATUS2);
		// optString gives an empty string for a missing key, so success requires errorCode to be
		// present and to read as the text "null", as a JSON null does.
		String errorCode = jsonResponse.optString(JSON_KEY_ERROR_CODE);
		timestamp = jsonResponse.optString(JSON_KEY_TIME_STAMP,
				FALL_BACK_STRING_VALUE);
		// The fallback comes back only when timeStamp is absent; a numeric timestamp already reads
		// as its digits through optString. When it is absent, optLong also falls back, so the
		// stored timestamp becomes "-37".
		if (timestamp.equals(FALL_BACK_STRING_VALUE)) {
			// Check for Long values
			try {
				timestamp = Long.toString(jsonResponse.optLong(
						JSON_KEY_TIME_STAMP, FALL_BACK_INT_VALUE));
			} catch (Exception e) {

			}
		}
		if (resStatus == 1 && errorCode.equals("null")) {

			Object jsonData = jsonResponse.opt(JSON_KEY_DATA);
			// Data must be a JSON object holding the record arrays; any other type ends the call
			// with false and no database change.
			if (jsonData instanceof JSONObject) {
				cancelledJsonData = jsonResponse.optJSONObject(JSON_KEY_DATA);
			} else {
				isResponseStatusSuccess = false;
				return isResponseStatusSuccess;
			}
		} else {
			isResponseStatusSuccess = false;
			return isResponseStatusSuccess;
		}

		// Records are parsed and written before the timestamp is stored, so a JSONException here
		// leaves ONLINE_BOOKMARK_TIMESTAMP unchanged.
		parseBookmarkRecordsFromJsonArray(cancelledJsonData, isOfflineMode,
				controller);
		EpubSelectionMapping.ONLINE_BOOKMARK_TIMESTAMP = timestamp;
		isResponseStatusSuccess = true;
		return isResponseStatusSuccess;
	}
	
	/**
	 * This method parsers the JSON response of Epub Highlights
	 * 
	 * @param response
	 * @param isOfflineMode
	 * @param controller
	 * @return
	 * @throws JSONException
	 */
	public boolean parseHighlightsJsonResponse(String response,
			boolean isOfflineMode, ServiceClient controller)
			throws JSONException {
		boolean isResponseStatusSuccess = false;
		JSONObject jsonResponse = null;
		String timestamp = null, errorCode;
		Object jsonData = null;
		int resStatus;
		JSONObject cancelledJsonData = null;

		jsonResponse = new JSONObject(response);

		// Same checks as the bookmark response: status 1, errorCode reading "null", and data as a
		// JSON object; otherwise it returns false without touching the database.
		resStatus = jsonResponse.optInt(JSON_KEY_STATUS2);
		errorCode = jsonResponse.optString(JSON_KEY_ERROR_CODE);
		timestamp = jsonResponse.optString(JSON_KEY_TIME_STAMP,
				FALL_BACK_STRING_VALUE);
		if (timestamp.equals(FALL_BACK_STRING_VALUE)) {
			// Check for Long values
			try {
				timestamp = Long.toString(jsonResponse.optLong(
						JSON_KEY_TIME_STAMP, FALL_BACK_INT_VALUE));
			} catch (Exception e) {

			}

		}
		if (resStatus == 1 && errorCode.equals("null")) {

			jsonData = jsonResponse.opt(JSON_KEY_DATA);
			if (jsonData instanceof JSONObject) {
				cancelledJsonData = jsonResponse.optJSONObject(JSON_KEY_DATA);
			} else {
				isResponseStatusSuccess = false;
				return isResponseStatusSuccess;
			}
		} else {
			isResponseStatusSuccess = false;
			return isResponseStatusSuccess;
		}
		parseHighlightsRecordsFromJsonArray(cancelledJsonData, isOfflineMode,
				controller);

		// Set only after the highlight records have been parsed and written, so a failure keeps
		// the previous timestamp.
		EpubSelectionMapping.ONLINE_HIGHLIGHT_TIMESTAMP = timestamp;
		isResponseStatusSuccess = true;
		return isResponseStatusSuccess;
	}
	
	/**
	 * This method parsers the JSON data of dat Crud invoked during GET sync
	 * call of Bookmarks
	 * 
	 * @param jsonObject
	 * @param isOffline
	 * @param mController
	 * @throws JSONException
	 */
	private void parseBookmarkRecordsFromJsonArray(JSONObject jsonObject,
			boolean isOffline, ServiceClient mController) throws JSONException {
		// Replaces the shared lists so that records from an earlier call are not written again by
		// updateDBForBookmarks.
		epubSelectionInsertList = new ArrayList<EpubSelectionItem>();
		epubSelectionDeleteList = new ArrayList<EpubSelectionItem>();
		epubSelectionupdateList = new ArrayList<EpubSelectionItem>();
		JSONArray jsonInsertArray = null;
		JSONArray jsonDeleteArray = null;
		JSONArray jsonUpdateArray = null;
		EpubSelectionItem epubSelectionItem = null;
		boolean isInsertValuePresent = jsonObject
				.has(JSON_KEY_RECORD_INSERT);
		boolean isUpdateValuePresent = jsonObject
				.has(JSON_KEY_RECORD_UPDATE);
		boolean isDeleteValuePresent = jsonObject
				.has(JSON_KEY_RECORD_DELETE);

		if (isInsertValuePresent) {
			// Unlike update and delete, insertRecord has no "null" text check; a JSON null there
			// makes getJSONArray throw JSONException.
			jsonInsertArray = jsonObject.getJSONArray(JSON_KEY_RECORD_INSERT);
			int insertCount = jsonInsertArray.length();
			// iterate through all Insert EpubSelections.
			for (int index = 0; index < insertCount; index++) {
				JSONObject epubSelectionJsonInsertObject = null;
				epubSelectionJsonInsertObject = jsonInsertArray
						.getJSONObject(index);
				epubSelectionItem = parseEpubBookmarkItem(
						epubSelectionJsonInsertObject, isOffline);
				epubSelectionInsertList.add(epubSelectionItem);
			}
		}

		if (isUpdateValuePresent) {
			// handles null value for update record
			if (!jsonObject.optString(JSON_KEY_RECORD_UPDATE).equals("null")) {
				jsonUpdateArray = jsonObject
						.getJSONArray(JSON_KEY_RECORD_UPDATE);
				int insertCount = jsonUpdateArray.length();
				// iterate through all Update EpubSelections.
				for (int index = 0; index < insertCount; index++) {
					JSONObject epubSelectionJsonUpdateObject = null;
					epubSelectionJsonUpdateObject = jsonUpdateArray
							.getJSONObject(index);
					epubSelectionItem = parseEpubBookmarkItem(
							epubSelectionJsonUpdateObject, isOffline);
					epubSelectionupdateList.add(epubSelectionItem);
				}
			}

		}

		if (isDeleteValuePresent) {

			if (!jsonObject.optString(JSON_KEY_RECORD_DELETE).equals("null")) {
				jsonDeleteArray = jsonObject
						.getJSONArray(JSON_KEY_RECORD_DELETE);
				int insertCount = jsonDeleteArray.length();

				// iterate through all Delete EpubSelections.
				for (int index = 0; index < insertCount; index++) {
					JSONObject epubSelectionJsonDeleteObject = null;
					epubSelectionJsonDeleteObject = jsonDeleteArray
							.getJSONObject(index);
					epubSelectionItem = parseEpubBookmarkItem(
							epubSelectionJsonDeleteObject, isOffline);
					epubSelectionDeleteList.add(epubSelectionItem);
				}
			}
		}
		// The database write happens only after all three lists are filled; a JSONException on any
		// item skips the write entirely.
		updateDBForBookmarks(mController, isOffline);
	}

	/**
	 * This method parsers the JSON data of dat Crud invoked during GET sync
	 * call of Highlights
	 * 
	 * @param jsonObject
	 * @param isOffline
	 * @param mController
	 * @throws JSONException
	 */
	public void parseHighlightsRecordsFromJsonArray(JSONObject jsonObject,
			boolean isOffline, ServiceClient mController) throws JSONException {
		// Same flow as the bookmark parser, but each item goes through parseEpubHighliteItem and
		// the list sizes are logged.
		epubSelectionInsertList = new ArrayList<EpubSelectionItem>();
		epubSelectionDeleteList = new ArrayList<EpubSelectionItem>();
		epubSelectionupdateList = new ArrayList<EpubSelectionItem>();
		JSONArray jsonInsertArray = null;
		JSONArray jsonDeleteArray = null;
		JSONArray jsonUpdateArray = null;
		EpubSelectionItem epubSelectionItem = null;
		JSONObject epubSelectionJsonInsertObject = null;
		boolean isInsertValuePresent, isUpdateValuePresent, isDeleteValuePresent;
		isInsertValuePresent = jsonObject
				.has(JSON_KEY_RECORD_INSERT);
		isUpdateValuePresent = jsonObject
				.has(JSON_KEY_RECORD_UPDATE);
		isDeleteValuePresent = jsonObject
				.has(JSON_KEY_RECORD_DELETE);

		if (isInsertValuePresent) {
			jsonInsertArray = jsonObject.getJSONArray(JSON_KEY_RECORD_INSERT);
			int insertCount = jsonInsertArray.length();
			// iterate through all Insert EpubSelections.
			for (int index = 0; index < insertCount; index++) {
				epubSelectionJsonInsertObject = jsonInsertArray
						.getJSONObject(index);
				epubSelectionItem = parseEpubHighliteItem(
						epubSelectionJsonInsertObject, isOffline);
				epubSelectionInsertList.add(epubSelectionItem);
			}
			Log.d(TAG, "Insert Record:: Parse highlight record size is "
					+ epubSelectionInsertList.size());

		}

		if (isUpdateValuePresent) {
			// handles null value for update record
			if (!jsonObject.optString(JSON_KEY_RECORD_UPDATE).equals("null")) {
				jsonUpdateArray = jsonObject
						.getJSONArray(JSON_KEY_RECORD_UPDATE);
				int insertCount = jsonUpdateArray.length();
				// iterate through all Update EpubSelections.
				for (int index = 0; index < insertCount; index++) {
					JSONObject epubSelectionJsonUpdateObject = null;
					epubSelectionJsonUpdateObject = jsonUpdateArray
							.getJSONObject(index);
					epubSelectionItem = parseEpubHighliteItem(
							epubSelectionJsonUpdateObject, isOffline);
					epubSelectionupdateList.add(epubSelectionItem);
				}
				Log.d(TAG, "Update Record:: Parse highlight record size is "
						+ epubSelectionupdateList.size());
			}
		}

		if (isDeleteValuePresent) {
			// handles null value for delete record
			if (!jsonObject.optString(JSON_KEY_RECORD_DELETE).equals("null")) {
				jsonDeleteArray = jsonObject
						.getJSONArray(JSON_KEY_RECORD_DELETE);
				int insertCount = jsonDeleteArray.length();

				// iterate through all Delete EpubSelections.
				for (int index = 0; index < insertCount; index++) {
					JSONObject epubSelectionJsonDeleteObject = null;
					epubSelectionJsonDeleteObject = jsonDeleteArray
							.getJSONObject(index);
					epubSelectionItem = parseEpubHighliteItem(
							epubSelectionJsonDeleteObject, isOffline);
					epubSelectionDeleteList.add(epubSelectionItem);
				}
				Log.d(TAG, "Delete Record:: Parse highlight record size is "
						+ epubSelectionDeleteList.size());
			}
		}
		updateDBForHighlights(mController, isOffline);
	}

	/**
	 * This method updates the DBForBookmarks through API's of ServiceClient
	 * 
	 * @param mController
	 * @param isOffline
	 */
	private void updateDBForBookmarks(ServiceClient mController,
			boolean isOffline) {
		// Offline inserts go through updateEpubSelections instead of addEpubSelectionsViaSync;
		// update and delete use the same calls in both modes.
		if (isOffline) {
			updateOfflineBookmarksSelection(mController);
		} else {
			// Runs insert, then update, then delete, each with the list built by the most recent
			// parse.
			mController.addEpubSelectionsViaSync(epubSelectionInsertList);

			mController.updateEpubSelectionViaSync(epubSelectionupdateList);
			mController.deleteEpubSelectionViaSync(epubSelectionDeleteList);

		}

	}

	private void updateDBForHighlights(ServiceClient mController,
			boolean isOffline) {

		if (isOffline) {
			updateOfflineHighlightsSelection(mController);
		} else {
			mController.addEpubSelectionsViaSync(epubSelectionInsertList);

			// Must follow the insert call, because it looks up the stored rows to read the
			// selection ids they were given.
			updatePageTagId(mController,epubSelectionInsertList);
			mController.updateEpubSelectionViaSync(epubSelectionupdateList);
			mController.deleteEpubSelectionViaSync(epubSelectionDeleteList);
		}
	}


	private void updateOfflineBookmarksSelection(ServiceClient mController) {
		mController.updateEpubSelections(epubSelectionInsertList);
		mController.updateEpubSelectionViaSync(epubSelectionupdateList);
		mController.deleteEpubSelectionViaSync(epubSelectionDeleteList);
	}

	private void updateOfflineHighlightsSelection(ServiceClient mController) {
		mController.updateEpubSelections(epubSelectionInsertList);
		mController.updateEpubSelectionViaSync(epubSelectionupdateList);
		mController.deleteEpubSelectionViaSync(epubSelectionDeleteList);
	}
	
	/**
	 * This method creates the EpubSelectionItem for each Selection
	 * 
	 * @param epubSelectionItemJsonObject
	 * @param isOffline
	 * @return
	 */
	private EpubSelectionItem parseEpubBookmarkItem(
			JSONObject epubSelectionItemJsonObject, boolean isOffline) {
		// Builds a bookmark item: selection type 3, status 1 and the updated flag always set, with
		// the JSON "status" value not applied.
		EpubSelectionItem epubSelectionItem = new EpubSelectionItem();
		String stringServerId = epubSelectionItemJsonObject.optString("serverId",
				FALL_BACK_STRING_VALUE);
		int serverId = 0;
		// A present serverId is parsed from its text, e.g. 42 or "42" both give 42; non-numeric
		// text throws NumberFormatException out of the parse. When the key is absent, optInt
		// returns the fallback, which maps to 0.
		if (!stringServerId.equals(FALL_BACK_STRING_VALUE)) {
			serverId = Integer.parseInt(stringServerId);
		} else {
			serverId = epubSelectionItemJsonObject.optInt("serverId",FALL_BACK_INT_VALUE);
			if (serverId == FALL_BACK_INT_VALUE) {
				serverId = 0;
			}
		}
		epubSelectionItem.setServerId(serverId);
		String localId = epubSelectionItemJsonObject.optString("offlineId",FALL_BACK_STRING_VALUE);
		String createdDate = epubSelectionItemJsonObject.optString("createdDate",FALL_BACK_STRING_VALUE);
		String selectionRange = epubSelectionItemJsonObject.optString("highlightValue",FALL_BACK_STRING_VALUE);
		String highlightTitle = epubSelectionItemJsonObject.optString("highlightText", FALL_BACK_STRING_VALUE);
		String status = epubSelectionItemJsonObject.optString("status",FALL_BACK_STRING_VALUE);
		String opfId = epubSelectionItemJsonObject.optString("opfId",FALL_BACK_STRING_VALUE); 
		String damsId = epubSelectionItemJsonObject.optString("damsId",FALL_BACK_STRING_VALUE);
		String bookMarkTitle = epubSelectionItemJsonObject.optString("selectionTitle",FALL_BACK_STRING_VALUE);
		String actBookMark = epubSelectionItemJsonObject.optString("actBookmark",FALL_BACK_STRING_VALUE);
		// The range is taken from actBookmark as is, so a missing actBookmark leaves the fallback
		// sentinel text as the range.
		epubSelectionItem.setSelectionRange(actBookMark);
		int intStatus=1;
		epubSelectionItem.setStatus(intStatus);
		epubSelectionItem.setUpdated(true);
		epubSelectionItem
				.setSelectionDisplayTitle(bookMarkTitle.equals(FALL_BACK_STRING_VALUE) ? null : bookMarkTitle);
		
		// Offline only, the selection title also becomes the page display number.
		if(!bookMarkTitle.equals(FALL_BACK_STRING_VALUE)){
			if(isOffline){
				epubSelectionItem.setPageDisplayNo(bookMarkTitle.equals(FALL_BACK_STRING_VALUE) ? null : bookMarkTitle);
			}
		}
		
		epubSelectionItem.setOpfId(opfId);
		epubSelectionItem.setBookId(damsId);
		// 3 = bookmark
		epubSelectionItem.setSelectionType(3);
		// Online dates are converted to milliseconds text; offline ones are kept as sent,
		// including the sentinel text when createdDate is missing.
		if (!isOffline) {
			createdDate = updateEpubSelectionCreationDate(createdDate);
		}
		epubSelectionItem.setSelectionCreationDate(createdDate);
		epubSelectionItem
				.setSelectionDisplayText((highlightTitle.equals(FALL_BACK_STRING_VALUE)) ? null : highlightTitle);
		// The local offlineId is applied only offline and must be numeric, or Integer.parseInt
		// throws.
		if (localId != null && !localId.equals(FALL_BACK_STRING_VALUE)) {
			if (isOffline) {
				epubSelectionItem.setSelectionId(Integer.parseInt(localId));
			}
		}
		return epubSelectionItem;
	}

	/**
	 * This method creates the EpubSelectionItem for each Selection
	 * 
	 * @param epubSelectionItemJsonObject
	 * @param isOffline
	 * @return
	 */
	public EpubSelectionItem parseEpubHighliteItem(
			JSONObject epubSelectionItemJsonObject, boolean isOffline) {
		// Builds a highlight item with the same id, status, title, date and local-id rules as
		// parseEpubBookmarkItem, plus color, type and notes.
		EpubSelectionItem epubSelectionItem = new EpubSelectionItem();
		String stringServerId = epubSelectionItemJsonObject.optString("serverId",
				FALL_BACK_STRING_VALUE);
		int serverId = 0;
		if (!stringServerId.equals(FALL_BACK_STRING_VALUE)) {
			serverId = Integer.parseInt(stringServerId);
		} else {
			serverId = epubSelectionItemJsonObject.optInt("serverId", FALL_BACK_INT_VALUE);
			if (serverId == FALL_BACK_INT_VALUE) {
				serverId = 0;
			}
		}
		epubSelectionItem.setServerId(serverId);
		String localId = epubSelectionItemJsonObject.optString("offlineId",
				FALL_BACK_STRING_VALUE);
		String createdDate = epubSelectionItemJsonObject.optString("createdDate",
				FALL_BACK_STRING_VALUE);
		String selectionRange = epubSelectionItemJsonObject.optString("highlightValue",
				FALL_BACK_STRING_VALUE);// selectionRange
		String highlightTitle = epubSelectionItemJsonObject.optString("highlightText",
				FALL_BACK_STRING_VALUE);
		String status = epubSelectionItemJsonObject.optString("status",
				FALL_BACK_STRING_VALUE);
		String opfId = epubSelectionItemJsonObject.optString("opfId",
				FALL_BACK_STRING_VALUE);
		String damsId = epubSelectionItemJsonObject.optString("damsId",
				FALL_BACK_STRING_VALUE);// bookId
		String bookMarkTitle = epubSelectionItemJsonObject.optString("selectionTitle", FALL_BACK_STRING_VALUE);
		String actBookMark = epubSelectionItemJsonObject.optString("actBookmark", FALL_BACK_STRING_VALUE);
		String highlightTypeColorId = epubSelectionItemJsonObject.optString(
				EpubSelectionMapping.COLOR_CODE,
				FALL_BACK_STRING_VALUE);// colorCode
		String highlightType = epubSelectionItemJsonObject.optString("type",
				FALL_BACK_STRING_VALUE);
		String notesText = epubSelectionItemJsonObject.optString("noteText",
				FALL_BACK_STRING_VALUE);
		// This actBookmark range is overwritten below by highlightValue, which becomes null when
		// that key is missing.
		epubSelectionItem.setSelectionRange(actBookMark);
		int intStatus = 1;
		epubSelectionItem.setStatus(intStatus);

		epubSelectionItem.setUpdated(true);
		epubSelectionItem
				.setSelectionDisplayTitle(bookMarkTitle
						.equals(FALL_BACK_STRING_VALUE) ? null : bookMarkTitle);
		epubSelectionItem.setOpfId(opfId);
		epubSelectionItem.setBookId(damsId);
		epubSelectionItem
				.setSelectionColor(highlightTypeColorId
						.equals(FALL_BACK_STRING_VALUE) ? null
						: highlightTypeColorId);

		epubSelectionItem
				.setSelectionRange(selectionRange
						.equals(FALL_BACK_STRING_VALUE) ? null : selectionRange);
		// H = highlight (1), N = note (2), SB = 4, anything else 0
		if (!highlightType.equals(FALL_BACK_STRING_VALUE)) {
			if (highlightType.trim().equals("H")) {
				epubSelectionItem.setSelectionType(1);
			} else if (highlightType.trim().equals("N")) {
				epubSelectionItem.setSelectionType(2);
			} else if (highlightType.trim().equals("SB")) {
				epubSelectionItem.setSelectionType(4);
			} else {
				epubSelectionItem.setSelectionType(0);
			}
		} else {
			epubSelectionItem.setSelectionType(0);
		}
		if (!isOffline) {

			createdDate = updateEpubSelectionCreationDate(createdDate);
		}
		epubSelectionItem.setSelectionCreationDate(createdDate);
		epubSelectionItem
				.setSelectionDisplayText((highlightTitle
						.equals(FALL_BACK_STRING_VALUE)) ? null : highlightTitle);
		if (localId != null && !localId.equals(FALL_BACK_STRING_VALUE)) {
			if (isOffline) {
				epubSelectionItem.setSelectionId(Integer.parseInt(localId));
			}
		}
		epubSelectionItem.setSelectionNotes(notesText
				.equals(FALL_BACK_STRING_VALUE) ? null : notesText);
		return epubSelectionItem;
	}
	
	/**
	 * Returns the selection creation date in milliseconds. A date in the
	 * format yyyy-MM-dd HH:mm:ss is converted; anything that can't be parsed
	 * falls back to the current time.
	 */
	private String updateEpubSelectionCreationDate(String dateStr) {
		// Parsed in the device's default time zone; the result is epoch milliseconds as decimal
		// text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			// Text that does not match, including the missing-value sentinel, lands in the catch
			// and yields the current time instead.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			date = new Date();
			e.printStackTrace();
		}
		return (date.getTime() + "");
	}
	
	/**
	 * For each inserted item, reloads the stored row matching it and its selection type, then sets
	 * the page tag to "dt" plus the row's selection id and saves it, e.g. selection id 15 gives
	 * "dt15". A null list is skipped.
	 */
	private void updatePageTagId(ServiceClient mController, List<EpubSelectionItem> result) {
		for (int index = 0; result != null && index < result.size(); index++) {
			EpubSelectionItem resultSelectionItem = result.get(index);
			EpubSelectionItem newSelectionItem = mController
					.getEpubItemfromTableForSync(resultSelectionItem,
							resultSelectionItem.getSelectionType());
			// Items with no stored match are left without a page tag.
			if (newSelectionItem != null) {
				newSelectionItem.setPageTag("dt"
						+ newSelectionItem.getSelectionId());
				mController.updateEpubSelection(newSelectionItem);
			}
		}

	}
}
