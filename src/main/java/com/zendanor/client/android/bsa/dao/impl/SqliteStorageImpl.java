/*
 * Stores and reads the app's settings, catalog books, bookshelf books, categories, chapter images
 * and e-book selections through one ContentResolver, turning model objects into ContentValues on
 * the way in and Cursor rows back into model objects on the way out. Single writes call insert,
 * update or delete directly. List writes are gathered as ContentProviderOperation batches and sent
 * with one applyBatch call, and a RemoteException or OperationApplicationException there is
 * printed, not thrown. Catalog and bookshelf rows for a book share the same _id, so several
 * methods write both tables with one id, and each book's extras sit in a separate table keyed by
 * book_id that is read back into every loaded item. Listing and counting queries get their filter
 * and sort from an integer type code and an optional category filter, and sync methods match
 * incoming selections to stored rows by server id and selection type before inserting or merging.
 */
package com.zendanor.client.android.bsa.dao.impl;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bsa.dao.Storage;
import com.zendanor.client.android.bsa.dao.model.Books;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;
import com.zendanor.client.android.bsa.dao.model.Category;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.client.android.bsa.dao.model.EpubSelections;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.client.android.bsa.provider.AdditionalInfos;
import com.zendanor.client.android.bsa.provider.Bookshelfs;
import com.zendanor.client.android.bsa.provider.Catalogs;
import com.zendanor.client.android.bsa.provider.Categories;
import com.zendanor.client.android.bsa.provider.ImageShelf;
import com.zendanor.client.android.bsa.provider.Settings;
import com.zendanor.epub.vo.ImageShelfVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* Storage Implementation - SQLITE
*/
public class SqliteStorageImpl implements Storage {

	private static final String TAG = null;
	
	private int offset = 0;

	private ContentResolver resolver;

	/**
	 * Every query, insert, update, delete and batch in this class goes through this one resolver,
	 * so the instance can do nothing until it is constructed with one.
	 */
	public SqliteStorageImpl(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * addSettings
	 * 
	 * @param setting
	 *            Map<String, String>
	 * @return int
	 */
	@Override
	public int addSettings(Map<String, String> setting) {
		// A null map does nothing, and every key in the map becomes its own insert of a key/value
		// row. The method returns 0 in all cases, so callers can't learn from the result whether
		// anything was stored.
		if (setting != null) {
			ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
			for (Iterator<String> iter = setting.keySet().iterator(); iter.hasNext();) {
				String key = iter.next();
				// Insert value with Content Resolver
				ContentValues values = new ContentValues();
				values.put("key", key);
				values.put("value", setting.get(key));
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(Settings.CONTENT_URI);
				builder.withValues(values);
				operationsList.add(builder.build());
			}
			if (!operationsList.isEmpty()) {
				try {
					// All inserts go to the provider in a single applyBatch call. If the batch
					// fails, the exception is only printed and the method still returns 0.
					resolver.applyBatch(
							"com.zendanor.aspen.android.bsa",
							operationsList);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * addSetting
	 * 
	 * @param key
	 *            String
	 * @param value
	 *            String
	 * @return int
	 */
	@Override
	public int addSetting(String key, String value) {
		// Insert value with Content Resolver
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// ContentUris.parseId reads the row id from the end of the returned Uri, so a Uri ending
		// in /12 gives 12. The long is then narrowed to int.
		Uri rowId = resolver.insert(Settings.CONTENT_URI, values);
		return (int) ContentUris.parseId(rowId);
	}

	/**
	 * updateSetting
	 * 
	 * @param key
	 *            String
	 * @param value
	 *            String
	 * @return int
	 */
	@Override
	public int updateSetting(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("value", value);

		String where = "key=?";

		// Only the value column is rewritten. The result is the number of rows whose key matched,
		// and it is 0 when the key is absent, because this call never inserts a row.
		return resolver.update(Settings.CONTENT_URI, values, where,
				new String[] { String.valueOf(key) });
	}

	/**
	 * 
	 * @param key
	 *            String
	 * @return Map<String, String>
	 */
	@Override
	public Map<String, String> getSettings(String key) {
		Cursor cursor = null;
		Map<String, String> listOfItems = null;
		String where = "key=?";
		// The query asks for rows whose key equals the given key. Every matching row goes into the
		// map, so if the table holds more than one row with that key, the last one read wins.
		cursor = resolver.query(Settings.CONTENT_URI, null, where,
				new String[] { String.valueOf(key) }, null);

		if (cursor != null) {
			listOfItems = new HashMap<String, String>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Obtain Settings array from Cursor
					String keyitem = cursor.getString(cursor
							.getColumnIndex("key"));
					String value = cursor.getString(cursor
							.getColumnIndex("value"));
					listOfItems.put(keyitem, value);
				}
			}
			cursor.close();
			// An empty result becomes null, not an empty map, and a null cursor also leaves the
			// result null. Callers must therefore null-check before reading.
			if (listOfItems.isEmpty())
				listOfItems = null;
		}
		return listOfItems;
	}

	/**
	 * deleteSetting
	 * 
	 * @param key
	 *            String
	 * @return int
	 */
	@Override
	public int deleteSetting(String key) {
		String where = "key = ?";
		return resolver.delete(Settings.CONTENT_URI, where,
				new String[] { String.valueOf(key) });
	}

	/**
	 * getAllSettings
	 * 
	 * @return Map<String, String>
	 */
	@Override
	public Map<String, String> getAllSettings() {
		Cursor cursor = null;
		Map<String, String> listOfItems = null;

		// The query has no selection, so it reads the whole settings table into one map keyed by
		// the key column. As in getSettings, the method returns null when there are no rows.
		cursor = resolver.query(Settings.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			listOfItems = new HashMap<String, String>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String key = cursor.getString(cursor
							.getColumnIndex("key"));
					String value = cursor.getString(cursor
							.getColumnIndex("value"));
					listOfItems.put(key, value);
				}
			}
			cursor.close();
			if (listOfItems.isEmpty())
				listOfItems = null;
		}
		return listOfItems;
	}

	/**
	 * addCatlogBooks
	 * 
	 * @param eBooks
	 *            List<CatalogItem>
	 * @return int
	 */
	@Override
	public int addCatlogBooks(List<CatalogItem> eBooks) {
		ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
		// A new book is inserted; a stored one has its catalog columns updated and its extras
		// replaced. Each book's extras follow it, and everything goes in one batch.
		for (CatalogItem eBook : eBooks) {
			ContentValues values = getEBook(eBook);
			String[] idArgs = new String[] { eBook.getId() };
			// The lookup for each book runs before the batch is applied, so a book counts as
			// stored only if its _id is already in the catalog at call time. Two entries with the
			// same id in eBooks both see that earlier state.
			Cursor stored = resolver.query(Catalogs.CONTENT_URI, new String[] { "_id" }, "_id=?",
					idArgs, null);
			// A null cursor is treated the same as no match, so that book is inserted rather than
			// updated.
			boolean isStored = stored != null && stored.getCount() > 0;
			if (stored != null) {
				stored.close();
			}
			ContentProviderOperation.Builder builder;
			if (isStored) {
				// The device's own columns (download state, cached covers) keep their values.
				for (String column : new String[] { "thumb_image_uri", "medium_image_uri",
						"download_status", "download_percentage", "downloaded_file_location" }) {
					values.remove(column);
				}
				builder = ContentProviderOperation.newUpdate(Catalogs.CONTENT_URI)
						.withSelection("_id=?", idArgs);
				// The delete of the old extras is queued ahead of the book's update and ahead of
				// the extras inserts added by insertExtras. Because of that order, the batch
				// removes the stale extras before it writes the new ones.
				operationsList.add(ContentProviderOperation.newDelete(AdditionalInfos.CONTENT_URI)
						.withSelection("book_id=?", idArgs).build());
			} else {
				builder = ContentProviderOperation.newInsert(Catalogs.CONTENT_URI);
			}
			builder.withValues(values);
			operationsList.add(builder.build());

			insertExtras(eBook, operationsList);
		}
		if (!operationsList.isEmpty()) {
			try {
				// The return value is 0 whether the batch succeeded, failed or was never sent
				// because the list was empty.
				resolver.applyBatch(
						"com.zendanor.aspen.android.bsa",
						operationsList);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * insertExtras
	 * 
	 * @param eBook
	 *            CatalogItem
	 * @param operationsList
	 *            ArrayList<ContentProviderOperation>
	 */
	private void insertExtras(CatalogItem eBook,
			ArrayList<ContentProviderOperation> operationsList) {
		// A book with null or empty extras adds no operations. Otherwise each map entry becomes an
		// insert of key, value and book_id into the additional-info table, placed after the book's
		// own operation in the list.
		Map<String, String> extras = eBook.getExtraInfos();
		if (extras == null || extras.isEmpty()) {
			return;
		}
		for (Iterator<String> iter = extras.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			ContentProviderOperation.Builder extraBuilder = ContentProviderOperation
					.newInsert(AdditionalInfos.CONTENT_URI);
			extraBuilder.withValue("key", key);
			extraBuilder.withValue("value", extras.get(key));
			extraBuilder.withValue("book_id", eBook.getId());
			operationsList.add(extraBuilder.build());
		}
	}

	/**
	 * getCatalogBooks
	 * 
	 * @return List<CatalogItem>
	 */
	@Override
	public List<CatalogItem> getCatalogBooks() {
		Cursor cursor = null;
		List<CatalogItem> listOfItems = null;

		// Every catalog row is loaded, and each one also runs its own extras query through
		// getEBook. The result is an empty list when there are no rows and null only when the
		// cursor itself is null, unlike the settings and bookshelf readers, which return null for
		// no rows.
		cursor = resolver.query(Catalogs.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			listOfItems = new ArrayList<CatalogItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CatalogItem book = getEBook(cursor);
					listOfItems.add(book);
				}
			}
			cursor.close();
		}
		return listOfItems;
	}

	/**
	 * addCatlogBook
	 * 
	 * @param book
	 *            CatalogItem
	 * @return int
	 */
	@Override
	public int addCatlogBook(CatalogItem book) {
		// Insert value with Content Resolver
		ContentValues values = getEBook(book);
		// The row is written with every catalog column from getEBook, but the book's extras map is
		// not written to the additional-info table.
		Uri rowId = resolver.insert(Catalogs.CONTENT_URI, values);
		return (int) ContentUris.parseId(rowId);
	}

	/**
	 * updateCatlogBook
	 * 
	 * @param book
	 *            CatalogItem
	 * @return int
	 */
	@Override
	public int updateCatlogBook(CatalogItem book) {
		// All catalog columns are rewritten, including download state and cached image URIs,
		// unlike the update branch of addCatlogBooks, which keeps those columns. The
		// additional-info rows are left as they are.
		ContentValues values = getEBook(book);

		String where = "_id= ?";

		return resolver.update(Catalogs.CONTENT_URI, values, where,
				new String[] { String.valueOf(book.getId()) });
	}

	/**
	 * updateBookThumbImage
	 * 
	 * @param itemId
	 *            String
	 * @param path
	 *            String
	 * @param format
	 *            int
	 * @return int
	 */
	@Override
	public int updateBookThumbImage(String itemId, String path, int format) {

		ContentValues bookshelfValues = new ContentValues();
		bookshelfValues.put("thumb_image_uri", path);

		String where = "_id= ?";
		String[] whereArgs = new String[] { String.valueOf(itemId) };

		int updated = 0;
		// Format 0 writes the path to the bookshelf row as well as the catalog row, while any
		// other format writes only the catalog row. The return value counts catalog rows only, so
		// with format 0 and the book present in both tables, both rows change and the result is 1.
		if (format == 0) {
			resolver.update(Bookshelfs.CONTENT_URI, bookshelfValues, where,
					whereArgs);
			updated = resolver.update(Catalogs.CONTENT_URI, bookshelfValues,
					where, whereArgs);
		} else {
			updated = resolver.update(Catalogs.CONTENT_URI, bookshelfValues,
					where, whereArgs);
		}
		return updated;
	}

	/**
	 * 
	 * @param itemId
	 *            String
	 * @return int
	 */
	@Override
	public int deleteCatlogBook(String itemId) {
		String where = "_id = ?";
		// Only the catalog row with this _id is removed by this call.
		return resolver.delete(Catalogs.CONTENT_URI, where,
				new String[] { String.valueOf(itemId) });
	}

	/**
	 * addBookshelfBooks
	 * 
	 * @param eBooks
	 *            List<ShelfItem>
	 * @return int
	 */
	@Override
	public int addBookshelfBooks(List<ShelfItem> eBooks) {
		
		if (Logger.isDebugLevel())
			Logger.debug(getClass(), "addBookshelfBooks() ------ ");

		getBookshelfItems();
		ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
		for (ShelfItem eBook : eBooks) {
			// The insert operation is built for every book, but it is queued only when
			// getBookshelfItem finds no row for that id. Each check is a separate query made
			// before the batch runs, so a duplicate id within eBooks passes both checks and is
			// queued twice.
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(Bookshelfs.CONTENT_URI);
			builder.withValues(getBookshelf(eBook));
			Logger.debug(getClass(), "addBookshelfBooks eBook:" + eBook);
			// only insert books that are not on the shelf yet
			if (getBookshelfItem(eBook.getId()) == null) {
				operationsList.add(builder.build());
			}
		}
		if (!operationsList.isEmpty()) {
			try {
				// The batch holds only inserts, and the result array is used only for logging. The
				// method returns 0 whatever happens.
				ContentProviderResult[] results = resolver.applyBatch(
						"com.zendanor.aspen.android.bsa",
						operationsList);
				Log.d(TAG, "addBookshelfBooks result:" + results);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * deleteMyBookshelf
	 * 
	 * @param userId
	 *            int
	 * @return int
	 */
	@Override
	public int deleteMyBookshelf(int userId) {
		if (Logger.isDebugLevel())
			Logger.debug(getClass(), "deleteMyBookshelf() - id=" + userId);
		// With a null selection the delete removes every bookshelf row, and userId appears only in
		// the log line. The count of deleted rows is both logged and returned.
		int deletedRows = resolver.delete(Bookshelfs.CONTENT_URI, null, null);
		if (Logger.isInfoLevel())
			Logger.info(getClass(), new StringBuilder(
					String.valueOf(deletedRows)).append(" Book deleted from MyBookshelf").toString());
		return deletedRows;
	}

	/**
	 * addBookshelfBook
	 * 
	 * @param book
	 *            ShelfItem
	 * @return int
	 */
	@Override
	public int addBookshelfBook(ShelfItem book) {
		// Insert value with Content Resolver
		ContentValues values = getBookshelf(book);
		// The new row's id is parsed from the returned Uri and narrowed to int, the same way
		// addSetting does it.
		Uri rowId = resolver.insert(Bookshelfs.CONTENT_URI, values);
		return (int) ContentUris.parseId(rowId);
	}

	/**
	 * updateBookshelfBook
	 * 
	 * @param e_book
	 *            ShelfItem
	 * @return int
	 */
	@Override
	public int updateBookshelfBook(ShelfItem e_book) {
		// Every bookshelf column from getBookshelf is rewritten, including read progress and
		// download fields, for the single row with this _id.
		ContentValues values = getBookshelf(e_book);
		String where = "_id =?";
		return resolver.update(Bookshelfs.CONTENT_URI, values, where,
				new String[] { String.valueOf(e_book.getId()) });
	}

	/**
	 * Update each ShelfItem in the List of ShelfItems passed. This updates the
	 * local database with the new information for Bookshelf Items passed in the
	 * list and marks the matching catalog items as downloaded.
	 * 
	 * @param eBooks
	 *            List<ShelfItem>
	 * @return int
	 */
	@Override
	public int updateBookshelf(List<ShelfItem> eBooks) {
		if (Logger.isDebugLevel())
			Logger.debug(getClass(), "updateBookshelfBooks() - "
					+ eBooks.size());

		ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();

		/* Process Bookshelf List of ShelfItems */
		for (ShelfItem eBook : eBooks) {
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newUpdate(Bookshelfs.CONTENT_URI);
			// getUpdateBookshelf leaves out the device-side columns, so a server refresh through
			// this path keeps the local download and reading state of each shelf row.
			builder.withValues(getUpdateBookshelf(eBook));
			builder.withSelection("_id=?",
					new String[] { eBook.getId() });
			if (Logger.isDebugLevel())
				Logger.debug(getClass(),
						"updateBookshelf():bookshelf bookid:- "
								+ eBook.getId());
			operationsList.add(builder.build());
		}

		/* Process Catalog List of ShelfItems */
		for (ShelfItem eBook : eBooks) {
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newUpdate(Catalogs.CONTENT_URI);

			// The value 7 is the same download_status that type 1 and the "one" category filter
			// select in the count and listing queries below.
			builder.withValue("download_status", 7);
			builder.withSelection("_id=?",
					new String[] { eBook.getId() });

			if (Logger.isDebugLevel())
				Logger.debug(getClass(), "updateBookshelf() catalog bookid:- "
						+ eBook.getId());
			operationsList.add(builder.build());
		}

		if (!operationsList.isEmpty()) {
			try {
				// The method returns 0 even when the batch succeeds. The size of the results
				// appears only in the debug log.
				ContentProviderResult[] results = resolver.applyBatch(
						"com.zendanor.aspen.android.bsa",
						operationsList);
				if (Logger.isDebugLevel())
					Logger.debug(getClass(),
							"updateBookshelf() applying batch- "
									+ results.length);

			} catch (RemoteException e) {
				e.printStackTrace();

			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * getUpdateBookshelf
	 * 
	 * @param book
	 *            ShelfItem
	 * @return ContentValues
	 */
	private ContentValues getUpdateBookshelf(ShelfItem book) {
		// This carries the descriptive and subscription columns only. It omits thumb_image_uri,
		// medium_image_uri, download_status, download_percentage, download_date,
		// downloaded_file_location, read_count, read_status, last_read_page and last_read_date, so
		// an update built from it leaves those stored values as they are.
		ContentValues values = new ContentValues();
		values.put("_id", book.getId());
		values.put("name", book.getName());
		values.put("short_title", book.getShortTitle());
		values.put("description", book.getDescription());
		values.put("android_market_id",
				book.getAndroidMarketId());
		values.put("categories", book.getCategories());
		values.put("rating", book.getRating());
		values.put("thumb_image_url",
				book.getThumbImageDownloadURL());
		values.put("medium_image_url",
				book.getMediumImageDownloadURL());
		values.put("format", book.getFormat());
		values.put("user_id", book.getUserId());
		values.put("subscription_start_date",
				book.getSubscriptionStartDate());
		values.put("subscription_end_date",
				book.getSubscriptionEndDate());
		values.put("user_rating", book.getUserRating());
		values.put("extras", book.getExtraInfosSearch());

		Log.d(TAG, "getUpdateBookshelf:-" + book.getId());

		return values;
	}

	/**
	 * deleteBookshelfBook
	 * 
	 * @param itemId
	 *            String
	 * @return int
	 */
	@Override
	public int deleteBookshelfBook(String itemId) {
		if (Logger.isDebugLevel())
			Logger.debug(getClass(), "deleteBookshelfBook() - id=" + itemId);
		String where = "_id= ?";
		// Only the bookshelf row is deleted. The catalog row with the same _id stays in place.
		return resolver.delete(Bookshelfs.CONTENT_URI, where,
				new String[] { String.valueOf(itemId) });
	}

	/**
	 * getBookshelfItems
	 * 
	 * @return List<ShelfItem>
	 */
	@Override
	public List<ShelfItem> getBookshelfItems() {
		Cursor cursor = null;
		List<ShelfItem> listOfItems = null;

		// This reads the whole bookshelf table. It returns null when the table is empty or the
		// cursor is null, never an empty list.
		cursor = resolver.query(Bookshelfs.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			listOfItems = new ArrayList<ShelfItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ShelfItem book = getBookshelf(cursor);
					listOfItems.add(book);
				}
			}
			cursor.close();
			if (listOfItems.isEmpty()) {
				listOfItems = null;
			}
		}
		return listOfItems;
	}

	/**
	 * getEBook
	 * 
	 * @param cursor
	 *            Cursor
	 * @return CatalogItem
	 */
	private CatalogItem getEBook(Cursor cursor) {
		// The catalog columns are copied into a new CatalogItem. The stored extras column is not
		// read back here; the item's extras come from the additional-info table through getExtras,
		// which costs one extra query per row.
		CatalogItem book = new CatalogItem();
		book.setId(cursor.getString(cursor.getColumnIndex("_id")));
		book.setName(cursor.getString(cursor.getColumnIndex("name")));
		book.setShortTitle(cursor.getString(cursor
				.getColumnIndex("short_title")));
		book.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		book.setAndroidMarketId(cursor.getString(cursor
				.getColumnIndex("android_market_id")));
		book.setCategories(cursor.getString(cursor
				.getColumnIndex("categories")));
		book.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
		book.setThumbImageDownloadURL(cursor.getString(cursor
				.getColumnIndex("thumb_image_url")));
		book.setThumbImageURI(cursor.getString(cursor
				.getColumnIndex("thumb_image_uri")));
		book.setMediumImageDownloadURL(cursor.getString(cursor
				.getColumnIndex("medium_image_url")));
		book.setMediumImageURI(cursor.getString(cursor
				.getColumnIndex("medium_image_uri")));
		book.setDownloadStatus(cursor.getInt(cursor
				.getColumnIndex("download_status")));
		book.setDownloadPercentage(cursor.getInt(cursor
				.getColumnIndex("download_percentage")));
		book.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
		book.setDownloadedFileLocation(cursor.getString(cursor
				.getColumnIndex("downloaded_file_location")));
		getExtras(book);

		return book;
	}

	/**
	 * getExtras
	 * 
	 * @param eBook
	 *            CatalogItem
	 */
	private void getExtras(CatalogItem eBook) {
		// The URI for the book id is built by AdditionalInfos.getUri. Each returned row is handed
		// to addAdditionalInfo as a key/value pair, so a book with no rows ends up with no extras
		// added.
		Uri uri = AdditionalInfos.getUri(eBook.getId());
		Cursor extraCursor = resolver.query(uri, null, null, null, null);
		if (extraCursor != null) {
			if (extraCursor.getCount() > 0) {
				while (extraCursor.moveToNext()) {
					String key = extraCursor.getString(extraCursor
							.getColumnIndex("key"));
					String value = extraCursor.getString(extraCursor
							.getColumnIndex("value"));
					eBook.addAdditionalInfo(key, value);
				}
			}
			extraCursor.close();
		}
	}

	/**
	 * getEBook
	 * 
	 * @param book
	 *            CatalogItem
	 * @return ContentValues
	 */
	private ContentValues getEBook(CatalogItem book) {
		// The result includes the device-side columns, such as image URIs, download status,
		// percentage and file location, alongside the server fields. addCatlogBooks removes those
		// device-side columns again before it updates a stored row.
		ContentValues values = new ContentValues();
		values.put("_id", book.getId());
		values.put("name", book.getName());
		values.put("short_title", book.getShortTitle());
		values.put("description", book.getDescription());
		values.put("android_market_id",
				book.getAndroidMarketId());
		values.put("categories", book.getCategories());
		values.put("rating", book.getRating());
		values.put("thumb_image_url",
				book.getThumbImageDownloadURL());
		values.put("thumb_image_uri", book.getThumbImageURI());
		values.put("medium_image_url",
				book.getMediumImageDownloadURL());
		values.put("medium_image_uri", book.getMediumImageURI());
		values.put("download_status", book.getDownloadStatus());
		values.put("download_percentage",
				book.getDownloadPercentage());
		values.put("format", book.getFormat());
		values.put("downloaded_file_location",
				book.getDownloadedFileLocation());
		// This flattened extras text is what the type 3 search matches with LIKE, in addition to
		// name and description.
		values.put("extras", book.getExtraInfosSearch());

		return values;
	}

	/**
	 * getBookshelf
	 * 
	 * @param cursor
	 *            Cursor
	 * @return ShelfItem
	 */
	private ShelfItem getBookshelf(Cursor cursor) {
		// This method passes a ShelfItem to getExtras, which takes a CatalogItem, so ShelfItem
		// must be a CatalogItem subtype. The catalog fields are read first, then the extras, then
		// the shelf-only user, date and reading-progress fields.
		ShelfItem book = new ShelfItem();
		book.setId(cursor.getString(cursor.getColumnIndex("_id")));
		book.setName(cursor.getString(cursor.getColumnIndex("name")));
		book.setShortTitle(cursor.getString(cursor
				.getColumnIndex("short_title")));
		book.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		book.setAndroidMarketId(cursor.getString(cursor
				.getColumnIndex("android_market_id")));
		book.setCategories(cursor.getString(cursor
				.getColumnIndex("categories")));
		book.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
		book.setThumbImageDownloadURL(cursor.getString(cursor
				.getColumnIndex("thumb_image_url")));
		book.setThumbImageURI(cursor.getString(cursor
				.getColumnIndex("thumb_image_uri")));
		book.setMediumImageDownloadURL(cursor.getString(cursor
				.getColumnIndex("medium_image_url")));
		book.setMediumImageURI(cursor.getString(cursor
				.getColumnIndex("medium_image_uri")));
		book.setDownloadStatus(cursor.getInt(cursor
				.getColumnIndex("download_status")));
		book.setDownloadPercentage(cursor.getInt(cursor
				.getColumnIndex("download_percentage")));
		book.setDownloadedFileLocation(cursor.getString(cursor
				.getColumnIndex("downloaded_file_location")));
		book.setFormat(cursor.getInt(cursor.getColumnIndex("format")));
		getExtras(book);
		book.setUserId(cursor.getString(cursor
				.getColumnIndex("user_id")));
		book.setDownloadDate(cursor.getString(cursor
				.getColumnIndex("download_date")));

		book.setSubscriptionStartDate(cursor.getString(cursor
				.getColumnIndex("subscription_start_date")));
		book.setSubscriptionEndDate(cursor.getString(cursor
				.getColumnIndex("subscription_end_date")));
		book.setReadCount(cursor.getInt(cursor
				.getColumnIndex("read_count")));
		book.setReadStatus(cursor.getInt(cursor
				.getColumnIndex("read_status")));
		book.setLastReadpage(cursor.getInt(cursor
				.getColumnIndex("last_read_page")));
		book.setLastReadDate(cursor.getString(cursor
				.getColumnIndex("last_read_date")));
		book.setUserRating(cursor.getInt(cursor
				.getColumnIndex("user_rating")));

		return book;
	}

	/**
	 * getImageshelf
	 * 
	 * @param cursor
	 *            Cursor
	 * @return ImageShelfVO
	 */
	private ImageShelfVO getImageshelf(Cursor cursor) {
		// Each image-shelf column is copied into an ImageShelfVO. The description is read from the
		// desecription column, which is the same name getImageDescription uses, and last_updated
		// becomes the downloaded date.
		ImageShelfVO imageShelf = new ImageShelfVO();
		imageShelf.setImageId(cursor.getString(cursor
				.getColumnIndex("image_id")));
		imageShelf.setTitle(cursor.getString(cursor
				.getColumnIndex("title")));
		imageShelf.setBookId(cursor.getString(cursor
				.getColumnIndex("book_id")));
		imageShelf.setDescription(cursor.getString(cursor
				.getColumnIndex("desecription")));
		imageShelf.setChapterId(cursor.getString(cursor
				.getColumnIndex("chap_id")));
		imageShelf.setDownloadedDate(cursor.getString(cursor
				.getColumnIndex("last_updated")));
		imageShelf.setPath(cursor.getString(cursor
				.getColumnIndex("image_uri")));
		return imageShelf;
	}

	/**
	 * Returns the content values for a Bookshelf item
	 * 
	 * @param book
	 *            ShelfItem
	 * @return ContentValues
	 */
	private ContentValues getBookshelf(ShelfItem book) {
		// This builds the full bookshelf row, including read progress and download fields. It is
		// used for inserts and for updateBookshelfBook, both of which therefore overwrite the
		// local state with whatever the item carries.
		ContentValues values = new ContentValues();
		values.put("_id", book.getId());
		values.put("name", book.getName());
		values.put("short_title", book.getShortTitle());
		values.put("description", book.getDescription());
		values.put("android_market_id",
				book.getAndroidMarketId());
		values.put("categories", book.getCategories());
		values.put("rating", book.getRating());
		values.put("thumb_image_url",
				book.getThumbImageDownloadURL());
		values.put("thumb_image_uri", book.getThumbImageURI());
		values.put("medium_image_url",
				book.getMediumImageDownloadURL());
		values.put("medium_image_uri", book.getMediumImageURI());
		values.put("format", book.getFormat());
		values.put("user_id", book.getUserId());
		values.put("download_status", book.getDownloadStatus());
		values.put("download_percentage",
				book.getDownloadPercentage());
		values.put("download_date", book.getDownloadDate());
		values.put("downloaded_file_location",
				book.getDownloadedFileLocation());
		values.put("subscription_start_date",
				book.getSubscriptionStartDate());
		values.put("subscription_end_date",
				book.getSubscriptionEndDate());
		values.put("read_count", book.getReadCount());
		values.put("read_status", book.getReadStatus());
		values.put("last_read_page", book.getLastReadpage());
		values.put("last_read_date", book.getLastReadDate());
		values.put("user_rating", book.getUserRating());
		values.put("extras", book.getExtraInfosSearch());

		return values;

	}

	/**
	 * addCategory
	 * 
	 * @param category
	 *            Category
	 * @return int
	 */
	@Override
	public int addCategory(Category category) {
		// Insert value with Content Resolver
		ContentValues values = getCategory(category);
		// The row id is parsed from the Uri the provider returns and narrowed to int.
		Uri rowId = resolver.insert(Categories.CONTENT_URI, values);
		return (int) ContentUris.parseId(rowId);
	}

	/**
	 * addCategories
	 * 
	 * @param categories
	 *            List<Category>
	 * @return int
	 */
	@Override
	public int addCategories(List<Category> categories) {
		if (Logger.isDebugLevel())
			Logger.debug(getClass(), "addCategories() - ");
		// Every category becomes an insert with no prior lookup, unlike addCatlogBooks, which
		// checks for each book first. The method returns 0 whether or not the batch succeeds.
		ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
		for (Category eBook : categories) {
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(Categories.CONTENT_URI);
			builder.withValues(getCategory(eBook));
			operationsList.add(builder.build());
		}
		if (!operationsList.isEmpty()) {
			try {
				resolver.applyBatch(
						"com.zendanor.aspen.android.bsa",
						operationsList);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 
	 * @param key
	 *            String
	 * @param value
	 *            String
	 * @return int
	 */
	@Override
	public int updateCategory(String key, String value) {
		return 0;
	}

	/**
	 * deleteCategory
	 * 
	 * @param key
	 *            String
	 * @return int
	 */
	@Override
	public int deleteCategory(String key) {
		// The delete has no selection, so every row of the categories table is removed. The method
		// returns 0 whatever the number of deleted rows.
		resolver.delete(Categories.CONTENT_URI, null, null);
		return 0;
	}

	/**
	 * getCategories
	 * 
	 * @return List<Category>
	 */
	@Override
	public List<Category> getCategories() {
		Cursor cursor = null;
		List<Category> listOfItems = null;

		// All categories are read. The result is an empty list when there are no rows and null
		// only when the cursor is null.
		cursor = resolver
				.query(Categories.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			listOfItems = new ArrayList<Category>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Category book = getCategory(cursor);
					listOfItems.add(book);
				}
			}
			cursor.close();
		}
		return listOfItems;
	}

	/**
	 * getSubCategories
	 * 
	 * @param categoryId
	 *            String
	 * @return List<Category>
	 */
	@Override
	public List<Category> getSubCategories(String categoryId) {
		Cursor cursor = null;
		List<Category> listOfItems = null;

		String where = "parent_id=?";
		// Only categories whose parent_id equals categoryId are returned, and the empty and null
		// cases follow the same rules as getCategories.
		cursor = resolver.query(Categories.CONTENT_URI, null, where,
				new String[] { String.valueOf(categoryId) }, null);
		if (cursor != null) {
			listOfItems = new ArrayList<Category>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Category book = getCategory(cursor);
					listOfItems.add(book);
				}
			}
			cursor.close();
		}
		return listOfItems;
	}

	/**
	 * getCategory
	 * 
	 * @param cursor
	 *            Cursor
	 * @return Category
	 */
	private Category getCategory(Cursor cursor) {
		// Id, name and level are read back, but parent_id is not, even though
		// getCategory(Category) writes it.
		Category category = new Category();
		category.setId(cursor.getString(cursor
				.getColumnIndex("_id")));
		category.setName(cursor.getString(cursor
				.getColumnIndex("catogery_name")));
		category.setLevel(cursor.getInt(cursor
				.getColumnIndex("catogery_level")));
		return category;
	}

	/**
	 * getCategory
	 * 
	 * @param category
	 *            Category
	 * @return ContentValues
	 */
	private ContentValues getCategory(Category category) {
		// The column names catogery_name and catogery_level must match exactly between this writer
		// and getCategory(Cursor).
		ContentValues values = new ContentValues();
		values.put("_id", category.getId());
		values.put("catogery_name", category.getName());
		values.put("catogery_level", category.getLevel());
		values.put("parent_id",
				category.getParentCategoryId());
		return values;

	}

	/**
	 * updateDownloadStatus
	 * 
	 * @param bookId
	 *            String
	 * @param status
	 *            int
	 * @param percentage
	 *            int
	 * @param path
	 *            String
	 * @return number of updated bookshelf rows
	 */
	@Override
	public int updateDownloadStatus(String bookId, int status, int percentage,
			String path) {
		ContentValues values = new ContentValues();
		// The same three values are written to the catalog row and then to the bookshelf row with
		// this id. The returned count comes only from the bookshelf update, so it is 0 when the
		// book is in the catalog but not on the shelf.
		values.put("download_status", status);
		values.put("download_percentage", percentage);
		values.put("downloaded_file_location", path);
		String where = "_id =?";
		String[] whereArgs = new String[] { String.valueOf(bookId) };
		resolver.update(Catalogs.CONTENT_URI, values, where, whereArgs);
		return resolver.update(Bookshelfs.CONTENT_URI, values, where, whereArgs);
	}

	/**
	 * updateDownloadStatus
	 * 
	 * @return int
	 */
	@Override
	public int updateDownloadStatus() {
		ContentValues values = new ContentValues();
		// With a null selection, every catalog row gets status 0 and percentage 0.
		// downloaded_file_location is not touched, and bookshelf rows are not changed.
		values.put("download_status", 0);
		values.put("download_percentage", 0);
		return resolver.update(Catalogs.CONTENT_URI, values, null, null);
	}

	/**
	 * getCatalogsCount
	 * 
	 * @return int
	 */
	@Override
	public int getCatalogsCount() {
		String[] selVar = { "_id" };
		// Only _id is projected, because only the row count of the whole catalog table is needed.
		Cursor cursor = resolver.query(Catalogs.CONTENT_URI, selVar, null,
				null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Counts catalog rows using the same filter rules as the paged getCatalogBooks. Type 3
	 * searches name, extras and description; types 1 and 2 select download_status 7 or 2; type 0
	 * or any other code leaves the filter open for categoryFilter. Types 5 to 8 only choose a sort
	 * order, which has no effect on the count.
	 */
	@Override
	public int getCategoryCount(int type, String searchText,
			String categoryFilter) {
		int count = 0;
		String where = null;
		String sortOder = null;
		
		if (type == 3) {
			// quotes in the search text are doubled so they stay inside the literal
			String escapedText = searchText != null ? searchText.replace("'", "''") : null;
            where = "name like '%" + escapedText + "%'"
            		+ " OR extras like '%" + escapedText
                    + "%'"
                    + " OR description like '%" + escapedText + "%'";
		} else if (type == 1) {
			where = "download_status = 7";	
		} else if (type == 2) {	
			where = "download_status = 2";
		}else if(type == 0) {
			where = null;
		}
        
		String[] whereArgs = null;
		// categoryFilter is applied only when the type set no where clause. For example, type 3
		// with the filter "fiction" searches by text alone, while type 5 with "fiction" filters by
		// category.
		if (categoryFilter != null && where == null) {
			 where = "categories like ?";
			 // The filter is wrapped in double quotes inside the LIKE pattern, so "fiction"
			 // becomes %"fiction"% and matches a categories string that holds that name as a
			 // quoted entry.
			 whereArgs = new String[] { "%\"" + categoryFilter + "\"%" };

			// The special filters "one" and "two" are compared without regard to case and replace
			// the category match with a status match (7 or 2) that takes no arguments. For
			// example, type 5 with "TWO" counts rows with download_status = 2.
			if (categoryFilter.equalsIgnoreCase("one")) {
				where = "download_status = 7";
				whereArgs = null;
			}
			if (categoryFilter.equalsIgnoreCase("two")) {
				where = "download_status = 2";
				whereArgs = null;
			}
		}
		if (type == 5) {
			sortOder = "short_title asc";
		} else if (type == 6) {
			sortOder = "short_title desc";
		} else if (type == 8) {
			sortOder = "name desc";
		} else if (type == 7) {
			sortOder = "name asc";
		}
		Cursor cursor = resolver.query(Catalogs.CONTENT_URI, null, where, whereArgs,
				sortOder);
		// The count stays 0 for an empty result; otherwise it is the cursor's row count.
		if (cursor.getCount() > 0) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}

	@Override
	public int getShelfCategoryCount(int type, String searchText, String categoryFilter) {

		int count = 0;
		String where = null;
		String sortOder = null;
		
		if (type == 3) {
			// quotes in the search text are doubled so they stay inside the literal
			String escapedText = searchText != null ? searchText.replace("'", "''") : null;
            where = "name like '%" + escapedText + "%'"
            		+ " OR extras like '%" + escapedText
                    + "%'"
                    + " OR description like '%" + escapedText + "%'";
		} else if (type == 1) {
            where = "download_status = 7";	
		} else if (type == 2) {	
            where = "download_status = 2";
		}else if(type == 0) {
			where = null;
		}
        
		String[] whereArgs = null;
		if (categoryFilter != null && where == null) {
			 where = "categories like ?";
			 whereArgs = new String[] { "%\"" + categoryFilter + "\"%" };

			if (categoryFilter.equalsIgnoreCase("one")) {
				where = "download_status = 7";
				whereArgs = null;
			}
			if (categoryFilter.equalsIgnoreCase("two")) {
				where = "download_status = 2";
				whereArgs = null;
			}
		}
		if (type == 5) {
			sortOder = "short_title asc";
		} else if (type == 6) {
			sortOder = "short_title desc";
		} else if (type == 8) {
			sortOder = "name desc";
		} else if (type == 7) {
			sortOder = "name asc";
		}
		
		System.out.println("Where  "+where);
	 
		// The where clause and whereArgs are built exactly as in getCategoryCount, but the query
		// runs against the bookshelf table instead of the catalog.
		Cursor cursor = resolver.query(Bookshelfs.CONTENT_URI, null, where, whereArgs,
				sortOder);
		if (cursor.getCount() > 0) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}


	/**
	 * getBookshelfsItemsCount
	 * 
	 * @return int
	 */
	public int getBookshelfsItemsCount() {
		// This gives the same count as getBookselfItemsCount: one projected _id per bookshelf row.
		String[] selVar = { "_id" };
		Cursor cursor = resolver.query(Bookshelfs.CONTENT_URI, selVar, null,
				null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	
	 /**
	  * Returns one page of catalog books, filtered and sorted by the same type and categoryFilter
	  * rules as getCategoryCount. Each book is loaded with its extras, so each row in the page
	  * costs one extra query.
	  */
	 @Override 
	 public List<CatalogItem> getCatalogBooks(int offset,int limit,int type,String searchText,String categoryFilter) 
	   {
		 
		  Cursor cursor = null;
	      List<CatalogItem> listOfItems = null;
	      // Offset and limit are joined into a clause such as "limit 20, 10" for offset 20 and
	      // limit 10. That clause is handed to Catalogs.getLimitUri rather than passed as the sort
	      // order.
	      String sort = "limit "+offset+ ", "+limit;
	      String where = null;
	      String sortOder = null;
	      
	      if (type == 3) {
	    	  // quotes in the search text are doubled so they stay inside the literal
	    	  String escapedText = searchText != null ? searchText.replace("'", "''") : null;
	              where = "name like '%" + escapedText + "%'"
	                      + " OR extras like '%" + escapedText
	                      + "%'"

	                      + " OR description like '%" + escapedText + "%'";
	            
	        } else if (type == 1) {
	            where = "download_status = 7";
	            
	        } else if (type == 2) {
	            where = "download_status = 2";
	        }else if(type == 0) {
	        	
				where = null;
			}
	        
			String[] whereArgs = null;
			if (categoryFilter != null && where == null) {
				 where = "categories like ?";
				 whereArgs = new String[] { "%\"" + categoryFilter + "\"%" };

				if (categoryFilter.equalsIgnoreCase("one")) {
					where = "download_status = 7";
					whereArgs = null;
				}
				if (categoryFilter.equalsIgnoreCase("two")) {
					where = "download_status = 2";
					whereArgs = null;
				}
			}
			if (type == 5) {
				sortOder = "short_title asc";
			} else if (type == 6) {
				sortOder = "short_title desc";
			} else if (type == 8) {
				sortOder = "name desc";
			} else if (type == 7) {
				sortOder = "name asc";
			}
			System.out.println("Sort order  "+sortOder);
	      
		// The result is an empty list when the page has no rows, and null only when the cursor is
		// null.
		cursor = resolver.query(Catalogs.getLimitUri(sort),null,where,whereArgs,sortOder);
		if (cursor != null) {
			listOfItems = new ArrayList<CatalogItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CatalogItem book = getEBook(cursor);
					listOfItems.add(book);
				}
			}
			cursor.close();
		}
		return listOfItems;
	
	   }

	@Override
	public List<ShelfItem> getBookselfItems(int offset,int limit,int type,String searchText,String categoryFilter) {
		Cursor cursor = null;
		List<ShelfItem> listOfItems = null;
		// The paging clause is built the same way as in getCatalogBooks, for example "limit 0, 25"
		// for the first page of 25.
		String sort = "limit " + offset + ", " + limit;

		 String where = null;
		 String sortOder = null;
	      if (type == 3) {
	    	  // quotes in the search text are doubled so they stay inside the literal
	    	  String escapedText = searchText != null ? searchText.replace("'", "''") : null;
	              where = "name like '%" + escapedText + "%'"
	                      + " OR extras like '%" + escapedText
	                      + "%'"
	                      + " OR description like '%" + escapedText + "%'";
	            
	        } else if (type == 1) {
	            where = "download_status = 7";
	            
	        } else if (type == 2) {
	            where = "download_status = 2";
	        }else if(type == 0) {
	        	
				where = null;
			}
	        
			String[] whereArgs = null;
			if (categoryFilter != null && where == null) {
				 where = "categories like ?";
				 whereArgs = new String[] { "%\"" + categoryFilter + "\"%" };

				if (categoryFilter.equalsIgnoreCase("one")) {
					where = "download_status = 7";
					whereArgs = null;
				}
				if (categoryFilter.equalsIgnoreCase("two")) {
					where = "download_status = 2";
					whereArgs = null;
				}
			}
			if (type == 5) {
				sortOder = "short_title asc";
			} else if (type == 6) {
				sortOder = "short_title desc";
			} else if (type == 7) {
				sortOder = "name asc";
			} else if (type == 8) {
				sortOder = "name desc";
			}
		
			// Shelf pages are always ordered by download_status first, so books with the same
			// status group together. The chosen sort then applies within each group; for example,
			// type 7 gives "download_status,name asc".
			sortOder = "download_status," + sortOder;

		// The bookshelf limit URI gets the paging clause, while the where, whereArgs and sort
		// order are passed to the query as usual.
		cursor = resolver.query(Bookshelfs.getLimitUri(sort), null, where,
				whereArgs, sortOder);
		if (cursor != null) {
			listOfItems = new ArrayList<ShelfItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ShelfItem book = getBookshelf(cursor);
					listOfItems.add(book);
				}
			}
			cursor.close();
		}
		return listOfItems;

	}

	/**
	 * getBookselfItemsCount
	 * 
	 * @return int
	 */
	@Override
	public int getBookselfItemsCount() {
		String[] selVar = { "_id" };
		Cursor cursor = resolver.query(Bookshelfs.CONTENT_URI, selVar, null,
				null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * getCatalogBook
	 * 
	 * @param itemId
	 *            String
	 * @return CatalogItem
	 */
	@Override
	public CatalogItem getCatalogBook(String itemId) {
		Cursor cursor = null;
		CatalogItem listOfItems = null;

		// The book id is part of the URI built by Catalogs.getUri, not a selection. If more than
		// one row comes back, the last one read is returned, and the result is null when nothing
		// matches.
		cursor = resolver.query(Catalogs.getUri(itemId), null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					listOfItems = getEBook(cursor);
				}
			}
			cursor.close();
		}
		return listOfItems;
	}

	/**
	 * getBookshelfItem
	 * 
	 * @param itemId
	 *            String
	 * @return ShelfItem
	 */
	@Override
	public ShelfItem getBookshelfItem(String itemId) {
		Cursor cursor = null;
		ShelfItem listOfItems = null;
		// This is the existence check used by addBookshelfBooks. It returns the last matching
		// shelf row, or null when the id is not on the shelf.
		cursor = resolver.query(Bookshelfs.getUri(itemId), null, null, null,
				null);
		if (cursor != null) {
			System.out.println("CURSOR Count " + cursor.getCount());
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					listOfItems = getBookshelf(cursor);
				}
			}
			cursor.close();
		}
		return listOfItems;
	}

	/**
	 * isHavingThumbImage
	 * 
	 * @param bookId
	 *            String
	 * @return boolean
	 */
	@Override
	public boolean isHavingThumbImage(String bookId) {
		// Reports whether the catalog row for this book has a non-null thumbnail URI. As a side
		// effect, when it does, the same URI is copied onto the bookshelf row with that id.
		boolean isHavingThumb = false;
		String[] projection = { "thumb_image_uri" };
		String selection = "_id = ? and "
				+ "thumb_image_uri IS NOT NULL ";
		String[] selectionArgs = new String[] { String.valueOf(bookId) };
		Cursor cursor = resolver.query(Catalogs.CONTENT_URI, projection,
				selection, selectionArgs, null);
		if (cursor.getCount() >= 1) {
			isHavingThumb = true;
			cursor.moveToNext();
			// Only the first matching row is read, through column 0 of the single-column
			// projection.
			String localThumbImageUri = cursor.getString(0);
			// Copy the catalog thumbnail to the bookshelf entry
			ContentValues values = new ContentValues();
			values.put("thumb_image_uri", localThumbImageUri);
			String where = "_id= ?";
			// selectionArgs still holds just the book id, so it serves as the where argument for
			// the bookshelf update.
			resolver.update(Bookshelfs.CONTENT_URI, values, where, selectionArgs);
		}
		cursor.close();
		return isHavingThumb;
	}

	/**
	 * isHavingMediumImage
	 * 
	 * @param bookId
	 *            String
	 * @return boolean
	 */
	@Override
	public boolean isHavingMediumImage(String bookId) {
		return false;
	}

	/**
	 * updateThumbImage
	 * 
	 * @param bookId
	 *            String
	 * @param localThumbImageUri
	 *            String
	 */
	@Override
	public void updateThumbImage(String bookId, String localThumbImageUri) {

		// Updating the catalog table
		ContentValues catalogValues = new ContentValues();
		catalogValues.put("thumb_image_uri", localThumbImageUri);
		String where = "_id= ?";
		String[] whereArgs = new String[] { String.valueOf(bookId) };
		// The same local thumbnail URI is written to both the catalog and the bookshelf row for
		// the id, so each list shows the same cached image. Either update may match zero rows, and
		// no count is returned.
		resolver.update(Catalogs.CONTENT_URI, catalogValues, where, whereArgs);
		// Updating the bookshelf table
		ContentValues bookshelfValues = new ContentValues();
		bookshelfValues
				.put("thumb_image_uri", localThumbImageUri);
		where = "_id= ?";
		resolver.update(Bookshelfs.CONTENT_URI, bookshelfValues, where, whereArgs);
		
	}

	/**
	 * updateMediumImage
	 * 
	 * @param bookId
	 *            String
	 * @param localPortImgUri
	 *            String
	 */
	@Override
	public void updateMediumImage(String bookId, String localPortImgUri) {

		// Updating the catalog table
		ContentValues catalogValues = new ContentValues();
		catalogValues.put("medium_image_uri", localPortImgUri);
		String where = "_id= ?";
		String[] whereArgs = new String[] { String.valueOf(bookId) };
		// This works like updateThumbImage, but for medium_image_uri in both tables.
		resolver.update(Catalogs.CONTENT_URI, catalogValues, where, whereArgs);
		// Updating the bookshelf table
		ContentValues bookshelfValues = new ContentValues();
		bookshelfValues.put("medium_image_uri", localPortImgUri);
		where = "_id= ?";
		resolver.update(Bookshelfs.CONTENT_URI, bookshelfValues, where, whereArgs);
		
	}

	/**
	 * getBackup
	 * 
	 * @return List<ShelfItem>
	 */
	@Override
	public List<ShelfItem> getBackup() {
		Cursor cursor = null;
		List<ShelfItem> listOfItems = null;
		String sortOder = null;
		String where = null;

		where = "download_status IN (3,5)";
		sortOder = "download_status asc";
		cursor = resolver
				.query(Bookshelfs.CONTENT_URI, null, where, null, sortOder);
		if (cursor != null) {
			listOfItems = new ArrayList<ShelfItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ShelfItem book = getBookshelf(cursor);
					listOfItems.add(book);
				}
			}
			cursor.close();
			// An empty result becomes null, so callers see null both for no matching rows and for
			// a null cursor.
			if (listOfItems.isEmpty())
				listOfItems = null;
		}
		return listOfItems;
	}
	
	
	/**
	 * 
	 * @param bookId
	 * @return long lastUpdatedTimeStamp (timestamp when last updated)
	 * method returns 0 if the bookId has no entry in the local table
	 * method returns -1 if the query for the bookId returned no cursor
	 */
	@Override
	public long getLastUpdatedDate(String bookId) {

		long lastUpdatedTimeStamp = 0; 
		Cursor metaDataCursor = resolver.query(ImageShelf.getBookUri(bookId),
				null, null, null, null);
		if (metaDataCursor != null) {
			if (metaDataCursor.getCount() > 0) {
				metaDataCursor.moveToFirst();
				// The timestamp comes from the first row returned for the book. Later rows are
				// ignored.
				lastUpdatedTimeStamp = metaDataCursor.getLong(metaDataCursor
						.getColumnIndex("last_updated"));
				Log.i("Config File Download", "from lastUpdatedTimeStamp" + lastUpdatedTimeStamp);
				Log.i("Config File Download", "from lastUpdatedTimeStamp bookId" + bookId);
				Log.i("Config File Download", "from lastUpdatedTimeStamp count" + metaDataCursor.getCount());
			}
			metaDataCursor.close();
		} else { 
			Log.i("Config File Download", "from getLastUpdatedDate getColumnNames" + lastUpdatedTimeStamp);
			lastUpdatedTimeStamp = -1;
		}

		return lastUpdatedTimeStamp;
	}

	/**
	 * getAllImagesOfChapter
	 * 
	 * @param bookId
	 *            String
	 * @param chapterId
	 *            String
	 * @return Cursor
	 */
	@Override
	public Cursor getAllImagesOfChapter(String bookId, String chapterId) {
		Log.i("Config File Download", "from getAllImagesOfChapter bookId"
				+ bookId);
		Log.i("Config File Download", "from getAllImagesOfChapter count"
				+ chapterId);
		Cursor imageShelfCursor = null;
		// The open cursor is returned as it is, so the caller owns it and must close it. This
		// differs from the other image readers, which copy the rows and then close their cursor.
		imageShelfCursor = resolver.query(
				ImageShelf.getImageUri(bookId, chapterId), null, null, null,
				null);

		if (imageShelfCursor != null) {
			Log.i("Config File Download",
					"from getAllImagesOfChapter cursor size"
							+ imageShelfCursor.getCount());
		} else {
			Log.i("Config File Download",
					"from getAllImagesOfChapter cursor is null");
			imageShelfCursor = null;
		}

		return imageShelfCursor;
	}

	/**
	 * setUpdatedDate
	 * 
	 * @param bookId
	 *            String
	 * @param lastUpdatedTimeStamp
	 *            String
	 * @return int
	 */
	@Override
	public int setUpdatedDate(String bookId, String lastUpdatedTimeStamp) {
		return 0;
	}

	/**
	 * deleteImageShelf
	 * 
	 * @param bookId
	 *            String
	 * @return int
	 */
	@Override
	public int deleteImageShelf(String bookId) {
		String where = "book_id = ?";
		// Every image-shelf row whose book_id matches is removed, and the number of deleted rows
		// is returned.
		return resolver.delete(ImageShelf.CONTENT_URI, where,
				new String[] { String.valueOf(bookId) });
	}

	/**
	 * addImageShelf
	 * 
	 * @param operationsList
	 *            ArrayList<ContentProviderOperation>
	 * @return int
	 */
	@Override
	public int addImageShelf(ArrayList<ContentProviderOperation> operationsList) {
		if (Logger.isDebugLevel())
			Logger.debug(getClass(), "addImageShelf() - ");
		// The operations are built by the caller, and this method only applies them in one batch
		// against the provider authority.
		ContentProviderResult[] results = (ContentProviderResult[]) null;
		if (!operationsList.isEmpty()) {
			try {
				results = resolver
						.applyBatch(
								"com.zendanor.aspen.android.bsa",
								operationsList);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		// The result is the number of operation results, for example 5 for a successful batch of
		// 5. It is 0 when the list was empty or the batch threw.
		return null != results ? results.length > 0 ? results.length : 0 : 0;
	}

	/**
	 * getChapterListForImageShelf
	 * 
	 * @param bookId
	 *            String
	 * @return List<String>
	 */
	@Override
	public List<String> getChapterListForImageShelf(String bookId) {

		// One chapter id is added per returned row, in cursor order, with no de-duplication. The
		// result is an empty list, never null, when the book has no rows or the cursor is null.
		List<String> chapterList = new ArrayList<String>();
		Cursor metaDataCursor = resolver.query(ImageShelf.getBookUri(bookId),
				null, null, null, null);
		if (metaDataCursor != null && metaDataCursor.getCount() > 0) {
			metaDataCursor.moveToFirst();
			// The loop counts up to getCount and advances after each read, starting from
			// moveToFirst, so each row is visited exactly once.
			for (int count = 0; count < metaDataCursor.getCount(); count++) {
				String chapterId = metaDataCursor.getString(metaDataCursor
						.getColumnIndex("chap_id"));
				chapterList.add(chapterId);
				metaDataCursor.moveToNext();
			}
		}
		if (metaDataCursor != null)
			metaDataCursor.close();
		return chapterList;
	}

	/**
	 * getImageListOfChapterForImageShelf
	 * 
	 * @param bookId
	 *            String
	 * @param chapterId
	 *            String
	 * @return List<String>
	 */
	@Override
	public List<String> getImageListOfChapterForImageShelf(String bookId,
			String chapterId) {
		// Only the image_uri column of each row for the book and chapter is collected. An empty
		// list comes back when there are no rows.
		List<String> imageList = new ArrayList<String>();
		Cursor imageShelfCursor = resolver.query(
				ImageShelf.getImageUri(bookId, chapterId), null, null, null,
				null);

		if (imageShelfCursor != null) {
			Log.i("Config File Download",
					"from getImageListOfChapterForImageShelf cursor size"
							+ imageShelfCursor.getCount());
			if (imageShelfCursor.getCount() > 0) {
				imageShelfCursor.moveToFirst();
				Log.i("Config File Download",
						"from getImageListOfChapterForImageShelf cursor count is >0");
				for (int count = 0; count < imageShelfCursor.getCount(); count++) {
					String imageUri = imageShelfCursor.getString(imageShelfCursor
							.getColumnIndex("image_uri"));
					imageList.add(imageUri);
					Log.i("Config File Download",
							"from getImageListOfChapterForImageShelf inside for loop"
									+ imageUri);
					imageShelfCursor.moveToNext();
				}

			}
		}

		Log.i("Config File Download",
				"from getImageListOfChapterForImageShelf list size"
						+ imageList.size());
		if (imageShelfCursor != null)
			imageShelfCursor.close();
		return imageList;
	}

	/**
	 * getImageListOfChapter
	 * 
	 * @param bookId
	 *            String
	 * @param chapterId
	 *            String
	 * @return List<ImageShelfVO>
	 */
	@Override
	public List<ImageShelfVO> getImageListOfChapter(String bookId,
			String chapterId) {
		// Each row is mapped to a full ImageShelfVO through getImageshelf, using the same
		// first-then-next loop as getImageListOfChapterForImageShelf.
		List<ImageShelfVO> imageList = new ArrayList<ImageShelfVO>();
		Cursor imageShelfCursor = resolver.query(
				ImageShelf.getImageUri(bookId, chapterId), null, null, null,
				null);

		if (imageShelfCursor != null) {
			Log.i("Config File Download",
					"from getImageListOfChapter cursor size"
							+ imageShelfCursor.getCount());
			if (imageShelfCursor.getCount() > 0) {
				imageShelfCursor.moveToFirst();
				Log.i("Config File Download",
						"from getImageListOfChapter cursor count is >0");
				for (int count = 0; count < imageShelfCursor.getCount(); count++) {
					ImageShelfVO imageShelfVO = getImageshelf(imageShelfCursor);
					imageList.add(imageShelfVO);
					Log.i("Config File Download",
							"from getImageListOfChapter inside for loop"
									+ imageShelfCursor.getString(imageShelfCursor
											.getColumnIndex("image_uri")));
					imageShelfCursor.moveToNext();
				}

			}
		}
		Log.i("Config File Download", "from getImageListOfChapter list size"
				+ imageList.size());
		if (imageShelfCursor != null)
			imageShelfCursor.close();
		return imageList;
	}

	/**
	 * getImageDescription
	 * 
	 * @param bookId
	 *            String
	 * @param imageShelfId
	 *            String
	 * @return String
	 */
	@Override
	public String getImageDescription(String bookId, String imageShelfId) {
		String imageDescription = null;

		// Only the first row's description is read. The result is null when the URI matches
		// nothing or the cursor is null.
		Cursor imageShelfCursor = resolver.query(
				ImageShelf.getImageDescriptionUri(bookId, imageShelfId), null,
				null, null, null);
		if (imageShelfCursor != null) {
			Log.i("Config File Download",
					"from getImageDescription cursor size"
							+ imageShelfCursor.getCount());
			if (imageShelfCursor.getCount() > 0) {
				imageShelfCursor.moveToFirst();
				imageDescription = imageShelfCursor
						.getString(imageShelfCursor
								.getColumnIndex("desecription"));
			}
		}
		if (imageShelfCursor != null)
			imageShelfCursor.close();
		return imageDescription;
	}

	@Override
	public int updateEpubSelection(EpubSelectionItem epubSelectionItem) {
		ContentValues values = getContentValuesFromEpubSelectionItems(epubSelectionItem);
		// The row is matched by selectionId, which is placed inside quotes in the where text.
		// Every column from getContentValuesFromEpubSelectionItems is rewritten, and the number of
		// updated rows is returned.
		String where = "selectionId = '"
				+ epubSelectionItem.getSelectionId() + "'";
		return resolver.update(EpubSelections.CONTENT_URI, values, where, null);
	}

	/**
	 * Add the Content Values to Create/Update the Epub Selection data into local
	 * database
	 * 
	 * @param epubSelectionItem
	 * @return ContentValues used in create/update operations
	 */
	private ContentValues getContentValuesFromEpubSelectionItems(EpubSelectionItem epubSelectionItem) {

		// This builds the full selection row, including selectionId itself. The add, update and
		// sync methods all use it, so a column added here is written by all of them.
		ContentValues values = new ContentValues();
		values.put("selectionId", epubSelectionItem.getSelectionId());
		values.put("book_Id", epubSelectionItem.getBookId());
		values.put("selectionRange", epubSelectionItem.getSelectionRange());
		values.put("selectionDisplayText", epubSelectionItem.getSelectionDisplayText());
		values.put("selectionColor", epubSelectionItem.getSelectionColor());
		values.put("selectionNotes", epubSelectionItem.getSelectionNotes());
		values.put("selectionMediaPath", epubSelectionItem.getSelectionMediaPath());
		values.put("selectionDisplayTitle", epubSelectionItem
						.getSelectionDisplayTitle());
		values.put("selectionCreationDate", epubSelectionItem
						.getSelectionCreationDate());
		values.put("selectionType", epubSelectionItem.getSelectionType());
		values.put("selectionTagId", epubSelectionItem.getSelectionTagId());
	
		values.put("opfId", epubSelectionItem.getOpfId());
		values.put("serverId", epubSelectionItem.getServerId());
		values.put("status", epubSelectionItem.getStatus());
		values.put("pageDisplayNo", epubSelectionItem.getPageDisplayNo());
		values.put("pageTag", epubSelectionItem.getPageTag());
		values.put("spineIndex", epubSelectionItem.getSpineIndex());

		values.put("updated", epubSelectionItem.getUpdated());
		
		values.put("page", epubSelectionItem.getPage());
		return values;
	}

	@Override
	public int deleteEpubSelection(Integer epubSelectionId) {

		getEpubSelectionItemfromTable(epubSelectionId);

		// Every row whose selectionId matches is deleted, and the number of deleted rows is
		// returned.
		String where = "selectionId= '" + epubSelectionId + "'";
		return resolver.delete(EpubSelections.CONTENT_URI, where, null);
	}

	@Override
	public EpubSelectionItem getEpubSelectionItemfromTable(Integer epubSelectionId) {

		Cursor cursor = null;
		EpubSelectionItem epubItem = null;
		// If more than one row shares the selectionId, the last one read is returned. The result
		// is null when none match.
		cursor = resolver.query(EpubSelections.CONTENT_URI, null, "selectionId='" + epubSelectionId + "'", null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Obtain note details from Cursor
					epubItem = getEpubSelectionItemFromCursor(cursor);
				}
			}
			cursor.close();
		}

		return epubItem;
	}

	private EpubSelectionItem getEpubSelectionItemFromCursor(Cursor cursor) {
		// The core columns are read by name with no check. The columns handled below may be absent
		// from the cursor, in which case getColumnIndex returns -1.
		EpubSelectionItem epubItem = new EpubSelectionItem();
		epubItem.setSelectionId(cursor.getInt(cursor	.getColumnIndex("selectionId")));
		epubItem.setBookId(cursor.getString(cursor	.getColumnIndex("book_Id")));
		epubItem.setSelectionRange(cursor.getString(cursor .getColumnIndex("selectionRange")));
		epubItem.setSelectionDisplayText(cursor.getString(cursor .getColumnIndex("selectionDisplayText")));
		epubItem.setSelectionColor(cursor.getString(cursor .getColumnIndex("selectionColor")));
		epubItem.setSelectionNotes(cursor.getString(cursor .getColumnIndex("selectionNotes")));
		epubItem.setSelectionMediaPath(cursor.getString(cursor .getColumnIndex("selectionMediaPath")));
		epubItem.setSelectionDisplayTitle(cursor.getString(cursor .getColumnIndex("selectionDisplayTitle")));
		epubItem.setSelectionCreationDate(cursor.getString(cursor .getColumnIndex("selectionCreationDate")));
		epubItem.setSelectionType(cursor.getInt(cursor .getColumnIndex("selectionType")));
		epubItem.setSelectionTagId(cursor.getInt(cursor.getColumnIndex("selectionTagId")));

		epubItem.setOpfId(cursor.getString(cursor	.getColumnIndex("opfId")));

		// optional columns fall back to defaults when missing
		int spineIndex = cursor.getColumnIndex("spineIndex");
		int pageIndex = cursor.getColumnIndex("page");
		int pageDisplayNo = cursor.getColumnIndex("pageDisplayNo");
		int pageTag = cursor.getColumnIndex("pageTag");
		int serverId = cursor.getColumnIndex("serverId");
		int status = cursor.getColumnIndex("status");
		int updated = cursor.getColumnIndex("updated");
		
		// Any missing column takes a default value, for example 0.0 for page when that column is
		// absent. updated is stored as an integer and becomes true for any value other than 0.
		epubItem.setSpineIndex(spineIndex != -1 ? cursor.getInt(cursor.getColumnIndex("spineIndex")) : 0);
		epubItem.setPage(pageIndex != -1 ? cursor.getFloat(cursor .getColumnIndex("page")) : 0.0F);
		epubItem.setPageDisplayNo(pageDisplayNo != -1 ? cursor.getString(cursor.getColumnIndex("pageDisplayNo")) : null);
		epubItem.setPageTag(pageTag != -1 ? cursor.getString(cursor .getColumnIndex("pageTag")) : null);
		epubItem.setServerId(serverId != -1 ? cursor.getInt(cursor.getColumnIndex("serverId")) : 0);
		epubItem.setStatus(status != -1 ? cursor.getInt(cursor.getColumnIndex("status")) : 0);
		epubItem.setUpdated(updated != -1 ? (cursor.getInt(cursor	.getColumnIndex("updated")) != 0 ? true : false): false);

		return epubItem;
	}

	
	@Override
	public List<EpubSelectionItem> getAllEpubSelectionsForBook(String bookId, int type) {

		Cursor cursor = null;
		List<EpubSelectionItem> epubItemList = null;
		// The book id and selection type are both part of the query URI, and there is no extra
		// selection.
		cursor = resolver.query(EpubSelections.getEpubBookIdSelectionTypeUri(
				bookId, type), null, null, null, null);
		if (cursor != null) {
			epubItemList = new ArrayList<EpubSelectionItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					EpubSelectionItem epubItem = getEpubSelectionItemFromCursor(cursor);

					if (epubItem.getStatus() > 0) { // use for only active notes
						epubItemList.add(epubItem);
					}
				}
			}
			cursor.close();
		}

		return epubItemList;
	}

	@Override
	public List<EpubSelectionItem> getAllEpubBookmarks(String bookId) {
		// All selections for the book are read, and only those with type 3 are kept.
		Cursor cursor = null;
		List<EpubSelectionItem> epubItemList = null;
		cursor = resolver.query(EpubSelections.getEpubBookIdUri(bookId), null,null, null, null);
		if (cursor != null) {
			epubItemList = new ArrayList<EpubSelectionItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					EpubSelectionItem epubItem = getEpubSelectionItemFromCursor(cursor);
					// selection type 3 is a bookmark
					if(epubItem.getSelectionType().compareTo(3) == 0 )
					epubItemList.add(epubItem);
				}
			}
			cursor.close();
		}
		return epubItemList;
	}

	@Override
	public ContentProviderResult[] addEpubSelectionsViaSync(List<EpubSelectionItem> epubSelectionList){
		ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
		// A null list simply skips the loop. Each incoming item is looked up first, and only items
		// with no stored counterpart are queued as inserts.
		for (int i = 0; epubSelectionList != null && i < epubSelectionList.size(); i++) {
			EpubSelectionItem epubItem = epubSelectionList.get(i);
			EpubSelectionItem epubItemFromTable = null;
			// selection type 4 is the last read page
			if (epubItem.getSelectionType().intValue() == 4)
				epubItemFromTable = getLastReadSyncPage(epubItem.getBookId());
			else
				epubItemFromTable = getEpubItemfromTableForSync(epubItem, epubItem
								.getSelectionType());
			// A found match is left unchanged here. Merging stored selections is handled by the
			// update sync methods.
			if (epubItemFromTable == null) {
				ContentProviderOperation.Builder builder = ContentProviderOperation	.newInsert(EpubSelections.CONTENT_URI);
				ContentValues values = getContentValuesFromEpubSelectionItems(epubSelectionList.get(i));
				builder.withValues(values);
				operationsList.add(builder.build());
			}
		}
		ContentProviderResult result[] = null;
		if (!operationsList.isEmpty()) {
			try {
				result = resolver .applyBatch("com.zendanor.aspen.android.bsa",
								operationsList);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		// The result is null when nothing needed inserting or when the batch threw, so callers
		// must null-check it.
		return result;

	}

	@Override
	public EpubSelectionItem getEpubItemfromTableForSync(EpubSelectionItem epubItem, int type) {
		Cursor cursor = null;
		EpubSelectionItem epubItemFromTable = null;
		// A stored row matches when both its serverId and its selectionType equal the given
		// values, and the last matching row is returned. For example, server id 42 with type 2
		// matches only a note stored under 42.
		cursor = resolver.query(EpubSelections.CONTENT_URI, null, "serverId='" + epubItem.getServerId() + "' AND selectionType='" + type+"'", null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Obtain note details from Cursor
					epubItemFromTable = getEpubSelectionItemFromCursor(cursor);
				}
			}
			cursor.close();
		}

		return epubItemFromTable;
	}

	@Override
	public int deleteEpubSelectionViaSync(List<EpubSelectionItem> epubSelectionList) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(EpubSelections.CONTENT_URI);
		ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
		// An incoming type 0 item may match a stored type 1 or type 2 row, and type 1 is tried
		// first. Any other type must match exactly.
		for (int i = 0; epubSelectionList != null && i < epubSelectionList.size(); i++) {
			EpubSelectionItem epubItem = epubSelectionList.get(i);

			EpubSelectionItem epubItemFromTable = null;
			if (epubItem.getSelectionType().intValue() == 0){
				epubItemFromTable = getEpubItemfromTableForSync(epubItem, 1);
				if (epubItemFromTable == null)
					epubItemFromTable = getEpubItemfromTableForSync(epubItem, 2);
			} else {
				epubItemFromTable = getEpubItemfromTableForSync(epubItem, epubItem
						.getSelectionType());
			}
			if (epubItemFromTable != null) {
				// The delete selects by serverId alone, so every stored row with that server id is
				// removed, whatever its selection type.
				String where = "serverId='" + epubItemFromTable.getServerId() 	+ "'";
				// One builder is reused for every item. Its selection is set just before each
				// build(), so each queued delete carries the server id of that pass.
				builder.withSelection(where, null);
				operationsList.add(builder.build());
			}
		}
		if (!operationsList.isEmpty()) {
			try {
				ContentProviderResult[] result = resolver
						.applyBatch("com.zendanor.aspen.android.bsa", operationsList);
				// On success, the count returned is the number of delete operations applied.
				return result.length;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	@Override
	public int updateEpubSelectionViaSync( List<EpubSelectionItem> epubSelectionList) {
		 ContentProviderOperation.newUpdate(EpubSelections.CONTENT_URI);
		ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
		for (int i = 0; epubSelectionList != null && i < epubSelectionList.size(); i++) {
			EpubSelectionItem epubItem = epubSelectionList.get(i);
			int type = epubItem.getSelectionType();
			Log.d(TAG, "New epub item is "+epubItem.getServerId()+"  "+epubItem.getSelectionType());
			EpubSelectionItem epubItemFromTable = null;
			// The lookup order depends on the incoming type: type 0 and type 1 try type 1 then
			// type 2, type 2 tries type 2 then type 1, and any other type must match exactly. This
			// lets a highlight that became a note, or the reverse, still find its stored row.
			if(type == 0) {
				epubItemFromTable = getEpubItemfromTableForSync(epubItem, 1);
				if (epubItemFromTable == null)
					epubItemFromTable = getEpubItemfromTableForSync(epubItem, 2);
				Log.d(TAG, "old epub item is "+(epubItemFromTable != null ? epubItemFromTable.getServerId()+"  "+epubItemFromTable.getSelectionType() : "null"));
				
			} else if (epubItem.getSelectionType().intValue() == 2) {
				epubItemFromTable = getEpubItemfromTableForSync(epubItem, 2);
				Log.d(TAG, "old epub item is note "+(epubItemFromTable != null?epubItemFromTable.getServerId(): "null"));
				if (epubItemFromTable == null) {
					epubItemFromTable = getEpubItemfromTableForSync(epubItem, 1);
					Log.d(TAG, "old epub item is highlight"+(epubItemFromTable != null ? epubItemFromTable.getServerId(): "null"));
				}
			} else if (epubItem.getSelectionType().intValue() == 1) {
				epubItemFromTable = getEpubItemfromTableForSync(epubItem, 1);
				Log.d(TAG, "old epub item is highlight"+(epubItemFromTable != null ? epubItemFromTable.getServerId(): "null"));
				if (epubItemFromTable == null) {
					epubItemFromTable = getEpubItemfromTableForSync(epubItem, 2);
					Log.d(TAG, "old epub item is highlight"+(epubItemFromTable != null ? epubItemFromTable.getServerId(): "null"));
				}
			} else {
				epubItemFromTable = getEpubItemfromTableForSync(epubItem, epubItem
						.getSelectionType());
			}
			if (epubItemFromTable != null) {
				// The stored item is merged with the incoming one and written at once, matched by
				// both serverId and selectionId so that only that exact row changes.
				epubItemFromTable = updateContentValuesForEpubSelection(epubItemFromTable, epubItem);
				String where = "serverId='" + epubItemFromTable.getServerId() + "' AND selectionId='" + epubItemFromTable.getSelectionId() + "'";
				updateEpubSlectionItemViaSync(epubItemFromTable, where);
			}
		}
		
		if (!operationsList.isEmpty()) {
			try {
				ContentProviderResult[] result = resolver
						.applyBatch("com.zendanor.aspen.android.bsa", operationsList);
				return result.length;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
		
	}
	
	/**
	 * Merges an incoming selection into a stored one. Server id and the updated flag are always
	 * taken from the incoming item, while colour, notes and display text are copied only when they
	 * are non-empty. For example, incoming type 0 with empty colour and notes "x" keeps the stored
	 * type and colour and sets notes to "x".
	 */
	private EpubSelectionItem updateContentValuesForEpubSelection(EpubSelectionItem oldEpubSelectionItem, EpubSelectionItem newEpubSelectionItem) {
		Log.d(TAG, "EpubSelectionItem is "+newEpubSelectionItem.getServerId());
		oldEpubSelectionItem.setServerId(newEpubSelectionItem.getServerId());
		String displayText = newEpubSelectionItem.getSelectionDisplayText();
		int type = 0;
		String note = null;
		String color = null;
		
		oldEpubSelectionItem.setUpdated(newEpubSelectionItem.getUpdated());
		oldEpubSelectionItem.setServerId(newEpubSelectionItem.getServerId());
		
		note = newEpubSelectionItem.getSelectionNotes();
		color = newEpubSelectionItem.getSelectionColor();
		
		// type 0 keeps the stored selection type
		if(newEpubSelectionItem.getSelectionType().intValue() != 0) {
			Log.d(TAG, "Server id for new epub selection item is"+newEpubSelectionItem.getSelectionType());
			type = newEpubSelectionItem.getSelectionType();
		} else {
			Log.d(TAG, "Server id for new epub selection item else part is "+newEpubSelectionItem.getSelectionType());
			type = oldEpubSelectionItem.getSelectionType();
		}
		
		if(color != null && !color.equals(""))
			oldEpubSelectionItem.setSelectionColor(color);

		if(note != null && !note.equals(""))
			oldEpubSelectionItem.setSelectionNotes(note);
		
		if(displayText != null && !displayText.equals(""))
			oldEpubSelectionItem.setSelectionDisplayText(displayText);
		oldEpubSelectionItem.setSelectionType(type);
		
	
		return oldEpubSelectionItem;
		}
	



	@Override
	public int updateEpubSelections(List<EpubSelectionItem> epubSelectionList) {
		 ContentProviderOperation.newUpdate(EpubSelections.CONTENT_URI);
		ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
		for (int i = 0; epubSelectionList != null && i < epubSelectionList.size(); i++) {
			EpubSelectionItem epubItem = epubSelectionList.get(i);
			EpubSelectionItem epubItemFromTable = null;
			
				// Each incoming item is matched by its selectionId. Items with no stored row are
				// skipped, and a matched row is merged and written through updateEpubSelection.
				epubItemFromTable = getEpubSelectionItemfromTable(epubItem);
			if (epubItemFromTable != null) {
				epubItemFromTable = updateContentValuesForEpubSelection(epubItemFromTable, epubItem);
				updateEpubSelection(epubItemFromTable);			
			}
		}
		
		if (!operationsList.isEmpty()) {
			try {
				ContentProviderResult[] result = resolver
						.applyBatch("com.zendanor.aspen.android.bsa", operationsList);
				return result.length;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
		
	}

	public EpubSelectionItem getEpubSelectionItemfromTable(EpubSelectionItem epubItem) {
		Cursor cursor = null;
		EpubSelectionItem epubItemFromTable = null;
		// The row is matched by selectionId quoted in the where text, and the last matching row is
		// returned, or null when none match.
		cursor = resolver.query(EpubSelections.CONTENT_URI, null, "selectionId='" + epubItem.getSelectionId() + "'" , null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Obtain note details from Cursor
					epubItemFromTable = getEpubSelectionItemFromCursor(cursor);
				}
			}
			cursor.close();
		}
		return epubItemFromTable;
	}

	@Override
	public List<EpubSelectionItem> getAllEpubNotesAndHighlights(String bookId) {
		Cursor cursor = null;
		List<EpubSelectionItem> epubItemList = null;
		// All selections for the book are read, and every type except bookmarks is kept.
		cursor = resolver.query(EpubSelections.getEpubBookIdUri(bookId), null,	null, null, null);
		if (cursor != null) {
			epubItemList = new ArrayList<EpubSelectionItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					EpubSelectionItem epubItem = getEpubSelectionItemFromCursor(cursor);
					// everything except bookmarks (type 3)
					if(epubItem.getSelectionType().compareTo(3) != 0 )
					epubItemList.add(epubItem);
				}
			}
			cursor.close();
		}
		return epubItemList;
	}

	@Override
	public EpubSelectionItem isBookmarkExist(String bookId, String opfId, String displayTitle, int type) {

		Cursor cursor = null;
		EpubSelectionItem epubSelectionItem = null;
		String sort = null;
		// A bookmark matches on book id, opf id and display title, passed as bound arguments. The
		// last matching row is returned, or null when none match.
		String where = "book_Id=?"
				+ " AND opfId=?"
				+ " AND selectionDisplayTitle=?";
		String[] whereArgs = new String[] { String.valueOf(bookId),
				String.valueOf(opfId), String.valueOf(displayTitle) };
		cursor = resolver.query(EpubSelections.CONTENT_URI, null,
				where, whereArgs, sort);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Obtain note details from Cursor
					epubSelectionItem = getEpubSelectionItemFromCursor(cursor);
				}
			}
			cursor.close();
		}
		return epubSelectionItem;
	
	}

	@Override
	public int addEpubSelection(EpubSelectionItem epubSelectionItem) {
		ContentValues values = getContentValuesFromEpubSelectionItems(epubSelectionItem);
		// The new row id is parsed from the returned Uri, as in the other single-insert methods.
		Uri rowId = resolver.insert(EpubSelections.CONTENT_URI, values);
		return (int) ContentUris.parseId(rowId);
	}

	@Override
	public int deleteBookFromBooksTable(String bookId) {
		// This table keys rows on bookId, not _id as the catalog and bookshelf tables do.
		String where = "bookId= ?";
		return resolver.delete(Books.CONTENT_URI, where,
				new String[] { String.valueOf(bookId) });
	}

	@Override
	public List<EpubSelectionItem> getAllEpubSelectionsForBook(String bookId) {
		Cursor cursor = null;
		List<EpubSelectionItem> epubItemList = null;
		// Unlike the overload that takes a type, this returns every selection for the book with no
		// type or status filter.
		cursor = resolver.query(EpubSelections.getEpubBookIdUri(bookId), null,	null, null, null);
		if (cursor != null) {
			epubItemList = new ArrayList<EpubSelectionItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					EpubSelectionItem epubItem = getEpubSelectionItemFromCursor(cursor);
					epubItemList.add(epubItem);
				}
			}
			cursor.close();
		}
		return epubItemList;
	}

	@Override
	public List<EpubSelectionItem> getAllEpubNotesAndHighlights(String bookId,String opfId) {
		Cursor cursor = null;
		List<EpubSelectionItem> epubItemList = null;
		// The query is narrowed to one opf id of the book, and bookmarks are then dropped on the
		// client side.
		cursor = resolver.query(EpubSelections.getEpubBookIdOpfIdUri(bookId, opfId), null,	null, null, null);
		if (cursor != null) {
			epubItemList = new ArrayList<EpubSelectionItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					EpubSelectionItem epubItem = getEpubSelectionItemFromCursor(cursor);
					// everything except bookmarks (type 3)
					if(epubItem.getSelectionType().compareTo(3) != 0 )
					epubItemList.add(epubItem);
				}
			}
			cursor.close();
		}
		return epubItemList;
	}

	@Override
	public List<EpubSelectionItem> getAllBookMarksForEpub(String bookId, String opfId) {
		Cursor cursor = null;
		List<EpubSelectionItem> epubItemList = null;
		// This uses the same book and opf query as the notes and highlights reader, but keeps only
		// the bookmarks.
		cursor = resolver.query(EpubSelections.getEpubBookIdOpfIdUri(bookId, opfId), null,null, null, null);
		if (cursor != null) {
			epubItemList = new ArrayList<EpubSelectionItem>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					EpubSelectionItem epubItem = getEpubSelectionItemFromCursor(cursor);
					// selection type 3 is a bookmark
					if(epubItem.getSelectionType().compareTo(3) == 0 )
					epubItemList.add(epubItem);
				}
			}
			cursor.close();
		}
		return epubItemList;
	}

	@Override
	public EpubSelectionItem getLastReadSyncPage(String bookId) {
		Cursor cursor = null;
		EpubSelectionItem epubItem = null;
		// selection type 4 is the last read page
		cursor = resolver.query(EpubSelections.CONTENT_URI, null, "book_Id=? AND selectionType='4'",
				new String[] { String.valueOf(bookId) }, null);
		// There should be one last-read-page row per book. If there are several, the last one read
		// is returned, and the result is null when the book has none.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Obtain note details from Cursor
					epubItem = getEpubSelectionItemFromCursor(cursor);
				}
			}
			cursor.close();
		}
		return epubItem;
	}

	
	public int updateEpubSlectionItemViaSync(EpubSelectionItem epubItem, String where) {
		// Every column of the item is written to the rows that match the caller's where clause,
		// and the number of updated rows is returned.
		ContentValues values = getContentValuesFromEpubSelectionItems(epubItem);
		return resolver.update(EpubSelections.CONTENT_URI, values, where, null);
	}

}
