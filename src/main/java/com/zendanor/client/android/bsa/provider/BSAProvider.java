/*
 * Serves the app's SQLite tables (ebooks, bookshelf, categories, catalogs_extras, settings,
 * imageshelf, epubSelections) under one authority. A static UriMatcher turns each URI into an
 * integer code, and findURIIndex rejects any URI that matches nothing. query, insert, update and
 * delete each switch on that code to pick a table and, for child URIs, WHERE terms taken from path
 * segments. query builds its SQL with SQLiteQueryBuilder and registers the cursor on the request
 * URI. insert and update call notifyChange so those cursors hear of changes. The database comes
 * from a helper created in onCreate.
 */
package com.zendanor.client.android.bsa.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bsa.dao.model.EpubSelections;

import java.util.HashMap;
import java.util.Map;

/**
 * ContentProvider for the authority "com.zendanor.aspen.android.bsa". Each table has a collection
 * URI used for insert, update and delete. Most tables also have a one-segment child URI that only
 * query understands.
 */
public class BSAProvider extends ContentProvider {

	/**
	 * These are the values uriMatcher.match returns. findURIIndex treats anything below
	 * MATCH_INDEX_SETTINGS as unknown, so every code must be at least 1. Each code must also be
	 * distinct, because the CRUD switches branch on it.
	 */
	private static final int MATCH_INDEX_SETTINGS = 1;
	private static final int MATCH_INDEX_SETTINGS_KEY = 2;
	private static final int MATCH_INDEX_EBOOKS = 3;
	private static final int MATCH_INDEX_EBOOKS_ID = 5;
	private static final int MATCH_INDEX_BOOKSHELFS = 6;
	private static final int MATCH_INDEX_BOOKSHELFS_ID = 7;
	private static final int MATCH_INDEX_CATEGORIES = 8;
	private static final int MATCH_INDEX_CATEGORIES_ID = 9;
	private static final int MATCH_INDEX_EXTRAS = 10;
	private static final int MATCH_INDEX_EXTRAS_ID = 11;
	private static final int MATCH_INDEX_IMAGE_SHELF = 12;
	private static final int MATCH_INDEX_IMAGE_SHELF_BOOK_ID = 13;
	private static final int MATCH_INDEX_IMAGE_SHELF_CHAPTER_ID = 14;
	private static final int MATCH_INDEX_IMAGE_SHELF_IMAGE_ID = 15;
	private static final int MATCH_INDEX_EPUB_SELECTIONS = 21;
	private static final int MATCH_INDEX_EPUB_SELECTIONS_SELECTION_ID = 22;
	private static final int MATCH_INDEX_EPUB_SELECTIONS_BOOK_ID = 23;
	private static final int MATCH_INDEX_EPUB_SELECTIONS_BOOK_ID_SELECTION_TYPE = 24;
	private static final int MATCH_INDEX_EPUB_SELECTIONS_BOOK_ID_OPF_ID = 37;
	/**
	 * In a UriMatcher pattern "*" stands for exactly one path segment of any text, so each
	 * ANY_STRING adds one segment.
	 */
	private static final String ANY_STRING = "/*";
	/**
	 * Matches epubSelections/selectionId/<id>; both query and update read the id as path segment
	 * 2.
	 */
	private static final String EPUB_SELECTION_SELECTION_ID_MATCH = "/selectionId"
			+ ANY_STRING;
	private static final String BOOK_ID_MATCH = "/bookId"
			+ ANY_STRING;
	/**
	 * Matches epubSelections/bookId/<book>/selectionType/<type>. For example,
	 * .../bookId/12/selectionType/note has segments 0 to 4, with the book at index 2 and the type
	 * at index 4.
	 */
	private static final String EPUB_SELECTION_BOOK_ID_SELECTION_TYPE_MATCH = "/bookId"
			+ ANY_STRING
			+ "/selectionType"
			+ ANY_STRING;
	/**
	 * Same shape with opfId: the book id is segment 2 and the opf id is segment 4.
	 */
	private static final String EPUB_SELECTION_BOOK_ID_OPF_ID_MATCH = "/bookId"
			+ ANY_STRING + "/opfId" + ANY_STRING;

	/**
	 * Built once in the static block and only read afterwards, so all instances share it.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * The projection maps below are identity maps. query sets one only when the caller passes a
	 * null projection, and SQLiteQueryBuilder then selects exactly the map's columns. A caller's
	 * own projection is passed through as given.
	 */
	private static final Map<String, String> ebooksProjection;

	private static final Map<String, String> bookshelfProjection;

	private static final Map<String, String> settingsProjection;

	private static final Map<String, String> categoriesProjection;

	private static final Map<String, String> extrasprojection;

	private static final Map<String, String> imageshelfprojection;

	private static final Map<String, String> epubSelectionsProjection;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa", "settings",
				MATCH_INDEX_SETTINGS);
		// settings/<key>: query filters on the key column, not _id. delete and update throw for
		// this form, and insert returns null.
		uriMatcher.addURI("com.zendanor.aspen.android.bsa", "settings"
				+ "/*", MATCH_INDEX_SETTINGS_KEY);
		// Catalogs.TABLE_NAME is "ebooks", so the collection path equals the table name. The same
		// holds for the other table constants below.
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				Catalogs.TABLE_NAME, MATCH_INDEX_EBOOKS);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				Catalogs.TABLE_NAME + "/*", MATCH_INDEX_EBOOKS_ID);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				Bookshelfs.TABLE_NAME, MATCH_INDEX_BOOKSHELFS);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				Bookshelfs.TABLE_NAME + "/*", MATCH_INDEX_BOOKSHELFS_ID);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				Categories.TABLE_NAME, MATCH_INDEX_CATEGORIES);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				Categories.TABLE_NAME + "/*", MATCH_INDEX_CATEGORIES_ID);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				AdditionalInfos.TABLE_NAME, MATCH_INDEX_EXTRAS);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				AdditionalInfos.TABLE_NAME + "/*", MATCH_INDEX_EXTRAS_ID);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				"imageshelf", MATCH_INDEX_IMAGE_SHELF);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa", "imageshelf"
				+ "/*", MATCH_INDEX_IMAGE_SHELF_BOOK_ID);
		// A two-segment child also maps to MATCH_INDEX_IMAGE_SHELF_BOOK_ID, so query's image and
		// description forms can read segment 2.
		uriMatcher.addURI("com.zendanor.aspen.android.bsa", "imageshelf"
				+ "/*/*", MATCH_INDEX_IMAGE_SHELF_BOOK_ID);

		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				"epubSelections", MATCH_INDEX_EPUB_SELECTIONS);
		uriMatcher.addURI(
				"com.zendanor.aspen.android.bsa",
				"epubSelections" + EPUB_SELECTION_SELECTION_ID_MATCH,
				MATCH_INDEX_EPUB_SELECTIONS_SELECTION_ID);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				"epubSelections" + BOOK_ID_MATCH,
				MATCH_INDEX_EPUB_SELECTIONS_BOOK_ID);
		uriMatcher
				.addURI("com.zendanor.aspen.android.bsa",
						"epubSelections"
								+ EPUB_SELECTION_BOOK_ID_SELECTION_TYPE_MATCH,
						MATCH_INDEX_EPUB_SELECTIONS_BOOK_ID_SELECTION_TYPE);
		uriMatcher.addURI("com.zendanor.aspen.android.bsa",
				"epubSelections" + EPUB_SELECTION_BOOK_ID_OPF_ID_MATCH,
				MATCH_INDEX_EPUB_SELECTIONS_BOOK_ID_OPF_ID);

		// A null-projection query on ebooks returns these columns. Through the copy below, a
		// null-projection query on bookshelf returns them too.
		ebooksProjection = new HashMap<String, String>();
		ebooksProjection.put("_id", "_id");
		ebooksProjection.put("name", "name");
		ebooksProjection.put("description",
				"description");
		ebooksProjection.put("short_title",
				"short_title");
		ebooksProjection.put("format",
				"format");
		ebooksProjection.put("rating",
				"rating");
		ebooksProjection.put("categories",
				"categories");
		ebooksProjection.put("thumb_image_url",
				"thumb_image_url");
		ebooksProjection.put("medium_image_url",
				"medium_image_url");
		ebooksProjection.put("thumb_image_uri",
				"thumb_image_uri");
		ebooksProjection.put("medium_image_uri",
				"medium_image_uri");
		ebooksProjection.put("android_market_id",
				"android_market_id");
		ebooksProjection.put("download_status",
				"download_status");
		ebooksProjection.put("download_percentage",
				"download_percentage");
		ebooksProjection.put("downloaded_file_location",
				"downloaded_file_location");
		ebooksProjection.put("extras", "extras");

		bookshelfProjection = new HashMap<String, String>();
		// Copying gives the bookshelf map every ebook column. The later puts affect only the
		// bookshelf map.
		bookshelfProjection.putAll(ebooksProjection);

		bookshelfProjection.put(Bookshelfs._USER_ID, Bookshelfs._USER_ID);
		bookshelfProjection.put(Bookshelfs._DOWNLOAD_DATE,
				Bookshelfs._DOWNLOAD_DATE);
		bookshelfProjection.put(Bookshelfs._SUBSCRIPTION_START_DATE,
				Bookshelfs._SUBSCRIPTION_START_DATE);
		bookshelfProjection.put(Bookshelfs._SUBSCRIPTION_END_DATE,
				Bookshelfs._SUBSCRIPTION_END_DATE);
		bookshelfProjection.put(Bookshelfs._READ_COUNT, Bookshelfs._READ_COUNT);
		bookshelfProjection.put(Bookshelfs._READ_STATUS,
				Bookshelfs._READ_STATUS);
		bookshelfProjection.put(Bookshelfs._LAST_READ_PAGE,
				Bookshelfs._LAST_READ_PAGE);
		bookshelfProjection.put(Bookshelfs._LAST_READ_DATE,
				Bookshelfs._LAST_READ_DATE);
		bookshelfProjection.put(Bookshelfs._USER_RATING,
				Bookshelfs._USER_RATING);
		bookshelfProjection.put(Bookshelfs.VERSION, Bookshelfs.VERSION);

		settingsProjection = new HashMap<String, String>();
		settingsProjection.put("_id", "_id");
		settingsProjection.put("key", "key");
		settingsProjection.put("value", "value");

		// Categories._PARENTID is not listed, so a null-projection query on categories omits
		// parent_id.
		categoriesProjection = new HashMap<String, String>();
		categoriesProjection.put(Categories._ID, Categories._ID);
		categoriesProjection.put(Categories._NAME, Categories._NAME);
		categoriesProjection.put(Categories._LEVEL, Categories._LEVEL);

		// There is no _id entry, so a null-projection query on catalogs_extras returns only
		// book_id, key and value.
		extrasprojection = new HashMap<String, String>();
		extrasprojection.put(AdditionalInfos._BOOK_ID, AdditionalInfos._BOOK_ID);
		extrasprojection.put(AdditionalInfos._KEY, AdditionalInfos._KEY);
		extrasprojection.put(AdditionalInfos._VALUE, AdditionalInfos._VALUE);

		imageshelfprojection = new HashMap<String, String>();
		imageshelfprojection.put("book_id", "book_id");
		imageshelfprojection.put("chap_id", "chap_id");
		imageshelfprojection.put("desecription", "desecription");
		imageshelfprojection.put("_id", "_id");
		imageshelfprojection.put("image_id", "image_id");
		imageshelfprojection.put("image_uri", "image_uri");
		imageshelfprojection.put("last_updated", "last_updated");
		imageshelfprojection.put("title", "title");

		epubSelectionsProjection = new HashMap<String, String>();
		epubSelectionsProjection.put("selectionId",
				"selectionId");
		// The column is spelled book_Id with a capital I, and the epubSelections WHERE clauses in
		// query use the same spelling.
		epubSelectionsProjection.put("book_Id",
				"book_Id");
		epubSelectionsProjection.put("selectionRange",
				"selectionRange");
		epubSelectionsProjection.put("selectionDisplayText",
				"selectionDisplayText");
		epubSelectionsProjection.put("selectionColor",
				"selectionColor");
		epubSelectionsProjection.put(
				"selectionCreationDate",
				"selectionCreationDate");
		epubSelectionsProjection.put("selectionNotes",
				"selectionNotes");
		epubSelectionsProjection.put("selectionMediaPath",
				"selectionMediaPath");
		epubSelectionsProjection.put("selectionDisplayTitle",
				"selectionDisplayTitle");
		epubSelectionsProjection.put("selectionType",
				"selectionType");
		epubSelectionsProjection.put("selectionTagId",
				"selectionTagId");
		epubSelectionsProjection.put("opfId",
				"opfId");
		epubSelectionsProjection.put("spineIndex",
				"spineIndex");
		epubSelectionsProjection.put("page",
				"page");
		epubSelectionsProjection.put("pageTag",
				"pageTag");
		epubSelectionsProjection.put("status",
				"status");
		epubSelectionsProjection.put("updated",
				"updated");

		epubSelectionsProjection.put("pageDisplayNo",
				"pageDisplayNo");
		epubSelectionsProjection.put("serverId",
				"serverId");
	}

	/**
	 * Assigned in onCreate. Each CRUD call asks it for a database rather than this class holding
	 * one.
	 */
	private SQLLiteHelper helper;

	/**
	 * Only builds the helper; no database is requested until a CRUD method calls
	 * getReadableDatabase or getWritableDatabase.
	 */
	@Override
	public boolean onCreate() {

		helper = new SQLLiteHelper(getContext());
		return false;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase dataBase = helper.getWritableDatabase();

		// Only collection URIs delete, so callers narrow the rows with selection. A matched child
		// URI such as ebooks/5 reaches the default and throws. This method calls no notifyChange.
		switch (findURIIndex(uri)) {

			case MATCH_INDEX_EBOOKS :
				return dataBase.delete(Catalogs.TABLE_NAME, selection,
						selectionArgs);
			case MATCH_INDEX_CATEGORIES :

				return dataBase.delete(Categories.TABLE_NAME, selection,
						selectionArgs);
			case MATCH_INDEX_BOOKSHELFS :

				return dataBase.delete(Bookshelfs.TABLE_NAME, selection,
						selectionArgs);
			case MATCH_INDEX_SETTINGS :

				return dataBase.delete("settings", selection,
						selectionArgs);
			case MATCH_INDEX_IMAGE_SHELF :

				return dataBase.delete("imageshelf", selection,
						selectionArgs);
			case MATCH_INDEX_EPUB_SELECTIONS :
				return dataBase.delete("epubSelections", selection,
						selectionArgs);
			case MATCH_INDEX_EXTRAS :
				return dataBase.delete(AdditionalInfos.TABLE_NAME, selection,
						selectionArgs);
			default :
				throw new IllegalArgumentException("[Delete]Unknown URI: "
						+ uri);

		}
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase db = helper.getWritableDatabase();

		Uri returnUri = null;
		// Stays 0 in branches that insert nothing. SQLiteDatabase.insert returns -1 on failure,
		// and the rowId > 0 checks treat both values as no row.
		long rowId = 0;

		// A URI that matches nothing already throws inside findURIIndex. Only matched child URIs
		// reach the default below, and they get null.
		switch (findURIIndex(uri)) {
			case MATCH_INDEX_EBOOKS :

				// Only the ebooks and epubSelections branches catch exceptions and turn them into
				// a null result; the other tables let exceptions reach the caller.
				try {
					rowId = db.insert(Catalogs.TABLE_NAME, null, values);
					if (rowId > 0) {

						returnUri = ContentUris.withAppendedId(
								Catalogs.CONTENT_URI, rowId);
						getContext().getContentResolver().notifyChange(
								returnUri, null);

					}
				} catch (Exception e) {
					e.printStackTrace();
					returnUri = null;
				}
				break;
			case MATCH_INDEX_CATEGORIES :

				rowId = db.insert(Categories.TABLE_NAME, null, values);
				if (rowId > 0) {
					returnUri = ContentUris.withAppendedId(
							Categories.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(
							returnUri, null);
				}
				break;
			case MATCH_INDEX_BOOKSHELFS :

				rowId = db.insert(Bookshelfs.TABLE_NAME, null, values);
				if (rowId > 0) {
					returnUri = ContentUris.withAppendedId(
							Bookshelfs.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(
							returnUri, null);
				}
				break;

			case MATCH_INDEX_SETTINGS :

				rowId = db.insert("settings", null, values);
				if (rowId > 0) {
					returnUri = ContentUris.withAppendedId(
							Settings.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(
							returnUri, null);
				}
				break;

			case MATCH_INDEX_IMAGE_SHELF :

				// CONFLICT_REPLACE deletes any existing row that violates a uniqueness constraint
				// and then inserts this one, so saving an image again does not fail.
				rowId = db.insertWithOnConflict("imageshelf", null,
						values, SQLiteDatabase.CONFLICT_REPLACE);
				if (rowId > 0) {
					returnUri = ContentUris.withAppendedId(
							ImageShelf.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(
							returnUri, null);
				}
				break;

			case MATCH_INDEX_EXTRAS :

				rowId = db.insert(AdditionalInfos.TABLE_NAME, null, values);
				if (rowId > 0) {
					returnUri = ContentUris.withAppendedId(
							AdditionalInfos.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(
							returnUri, null);
				}
				break;
			case MATCH_INDEX_EPUB_SELECTIONS :
				try {
					rowId = db.insert("epubSelections", null, values);
					if (rowId > 0) {
						returnUri = ContentUris.withAppendedId(
								EpubSelections.CONTENT_URI, rowId);
						getContext().getContentResolver().notifyChange(
								returnUri, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					returnUri = null;
				}
				break;

			default :
				// Unsupported URIs are ignored and yield null
				try {
					throw new IllegalArgumentException("[Insert]Unknown URI: "
							+ uri);
				} catch (Exception e) {
				}
				break;
		}

		return returnUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		if (Logger.isDebugLevel()) {
			Logger.debug(getClass(), "query() - uri=" + uri.toString());
		}

		// These stay null unless the imageshelf book form or a limit segment sets them.
		// SQLiteQueryBuilder leaves out empty clauses.
		String groupBy = null;
		String limit = null;

		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();

		// Every registered code has a case. Each case sets the table and, for child URIs, WHERE
		// terms that SQLiteQueryBuilder later ANDs with the caller's selection.
		switch (findURIIndex(uri)) {
			case MATCH_INDEX_SETTINGS :
				sqLiteQueryBuilder.setTables("settings");
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(settingsProjection);
				}
				break;

			case MATCH_INDEX_SETTINGS_KEY :

				sqLiteQueryBuilder.setTables("settings");
				// Set even when a projection is given, so here the caller's columns must be names
				// in settingsProjection or SQLiteQueryBuilder rejects them.
				sqLiteQueryBuilder.setProjectionMap(settingsProjection);
				// appendWhereEscapeString quotes the segment as an SQL string literal. For
				// example, settings/theme gives key = 'theme'.
				sqLiteQueryBuilder.appendWhere("key = ");
				sqLiteQueryBuilder.appendWhereEscapeString(uri
						.getPathSegments().get(1));
				break;

			case MATCH_INDEX_EBOOKS :
				sqLiteQueryBuilder.setTables(Catalogs.TABLE_NAME);
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(ebooksProjection);
				}
				break;

			case MATCH_INDEX_EBOOKS_ID :

				sqLiteQueryBuilder.setTables(Catalogs.TABLE_NAME);
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(ebooksProjection);
				}
				String ebookId = uri.getPathSegments().get(1);

				// Any segment containing "limit" is read as a LIMIT instead of an _id filter. For
				// example, ebooks/limit20,10 leaves "20,10", which SQLite reads as skip 20 rows
				// and return 10. ebooks/limit leaves an empty string, which adds no LIMIT and
				// returns every row.
				if (ebookId.contains("limit")) {

					limit = checkLimit(ebookId.replace("limit", ""));

				} else {
					sqLiteQueryBuilder.appendWhere("_id = ");
					sqLiteQueryBuilder.appendWhereEscapeString(ebookId);
				}
				break;

			case MATCH_INDEX_BOOKSHELFS :

				sqLiteQueryBuilder.setTables(Bookshelfs.TABLE_NAME);
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(bookshelfProjection);
				}
				break;

			case MATCH_INDEX_BOOKSHELFS_ID :
				sqLiteQueryBuilder.setTables(Bookshelfs.TABLE_NAME);
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(bookshelfProjection);
				}
				String ebookshelfId = uri.getPathSegments().get(1);

				// Same rule as the ebooks child URI: a segment with "limit" sets LIMIT, anything
				// else filters _id.
				if (ebookshelfId.contains("limit")) {

					limit = checkLimit(ebookshelfId.replace("limit", ""));

				} else {
					sqLiteQueryBuilder.appendWhere("_id = ");
					sqLiteQueryBuilder.appendWhereEscapeString(ebookshelfId);
				}

				break;

			case MATCH_INDEX_CATEGORIES :
				sqLiteQueryBuilder.setTables(Categories.TABLE_NAME);
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(categoriesProjection);
				}
				break;

			case MATCH_INDEX_CATEGORIES_ID :

				sqLiteQueryBuilder.setTables(Categories.TABLE_NAME);
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(categoriesProjection);
				}
				// Categories._ID is the BaseColumns _id column, so this child URI selects one
				// category row.
				sqLiteQueryBuilder.appendWhere(Categories._ID + " = ");
				sqLiteQueryBuilder.appendWhereEscapeString(uri
						.getPathSegments().get(1));

				break;

			case MATCH_INDEX_EXTRAS :
				sqLiteQueryBuilder.setTables(AdditionalInfos.TABLE_NAME);
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(extrasprojection);
				}
				break;

			case MATCH_INDEX_EXTRAS_ID :

				sqLiteQueryBuilder.setTables(AdditionalInfos.TABLE_NAME);
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(extrasprojection);
				}
				// The segment is a book id, not a row id, so this returns every extras row for
				// that book.
				sqLiteQueryBuilder.appendWhere(AdditionalInfos._BOOK_ID + " = ");
				sqLiteQueryBuilder.appendWhereEscapeString(uri
						.getPathSegments().get(1));

				break;

			case MATCH_INDEX_IMAGE_SHELF :
				sqLiteQueryBuilder.setTables("imageshelf");
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(imageshelfprojection);
					Log.i("Config File Download",
							"from BSAProvider without ID has been called");
				}
				break;

			case MATCH_INDEX_IMAGE_SHELF_BOOK_ID :

				sqLiteQueryBuilder.setTables("imageshelf");
				if (projection == null) {
					sqLiteQueryBuilder.setProjectionMap(imageshelfprojection);
				}

				// Segment 1 picks the filter by the word it contains, checked in the order image,
				// book, description. That word is removed and the rest is used as an id. A segment
				// containing none of them adds no filter and returns the whole table.
				String imageshelfId = uri.getPathSegments().get(1);

				Log.i("Config File Download",
						"from BSAProvider before replacement:-book_id = '"
								+ uri.getPathSegments().size() + "'");

				// For example, imageshelf/image3/42 gives book_id = '42' AND chap_id = '3'. This
				// form needs a second segment, or get(2) throws IndexOutOfBoundsException.
				if (imageshelfId.contains("image")) {

					Log.i("Config File Download",
							"from BSAProvider from:-book_id = '"
									+ uri.getPathSegments().size() + "'"
									+ uri.getPath());

					imageshelfId = imageshelfId.replace("image", "");

					sqLiteQueryBuilder.appendWhere("book_id = ");
					sqLiteQueryBuilder.appendWhereEscapeString(uri
							.getPathSegments().get(2));
					sqLiteQueryBuilder.appendWhere(" AND chap_id = ");
					sqLiteQueryBuilder.appendWhereEscapeString(imageshelfId);

					Log.i("Config File Download",
							"from BSAProvider inside chapter");

					Log.i("Config File Download",
							"from BSAProviderchap_id = '"
									+ uri.getPathSegments().get(2) + "'");

				} else if (imageshelfId.contains("book")) {

					// For example, imageshelf/book42 gives book_id = '42'.
					imageshelfId = imageshelfId.replace("book", "");

					sqLiteQueryBuilder.appendWhere("book_id = ");
					sqLiteQueryBuilder.appendWhereEscapeString(imageshelfId);

					// This replaces any sortOrder the caller passed. Grouping by chap_id yields
					// one row per chapter of the book.
					sortOrder = "_id" + " " + "asc";
					groupBy = "chap_id";
				}
				else if (imageshelfId.contains("description")) {
					// For example, imageshelf/description42/7 gives book_id = '42' AND image_id =
					// '7'. Like the image form, it needs two segments.
					imageshelfId = imageshelfId.replace("description", "");
					sqLiteQueryBuilder.appendWhere("book_id = ");
					sqLiteQueryBuilder.appendWhereEscapeString(imageshelfId);
					sqLiteQueryBuilder.appendWhere(" AND image_id = ");
					sqLiteQueryBuilder.appendWhereEscapeString(uri
							.getPathSegments().get(2));
				}

				Log
						.i("Config File Download",
								"from BSAProvider after replacementbook_id = '"
										+ imageshelfId + "'");
				break;

			case MATCH_INDEX_EPUB_SELECTIONS :
				sqLiteQueryBuilder.setTables("epubSelections");
				if (projection == null) {
					sqLiteQueryBuilder
							.setProjectionMap(epubSelectionsProjection);
				}
				break;

			case MATCH_INDEX_EPUB_SELECTIONS_SELECTION_ID :
				sqLiteQueryBuilder.setTables("epubSelections");
				if (projection == null) {
					sqLiteQueryBuilder
							.setProjectionMap(epubSelectionsProjection);
				}
				// Segment 0 is epubSelections and segment 1 is the literal selectionId, so the id
				// is at index 2.
				String selectionId = uri.getPathSegments().get(2);
				sqLiteQueryBuilder.appendWhere("selectionId = ");
				sqLiteQueryBuilder.appendWhereEscapeString(selectionId);
				break;

			case MATCH_INDEX_EPUB_SELECTIONS_BOOK_ID :
				sqLiteQueryBuilder.setTables("epubSelections");
				if (projection == null) {
					sqLiteQueryBuilder
							.setProjectionMap(epubSelectionsProjection);
				}
				String bookId = uri.getPathSegments().get(2);
				sqLiteQueryBuilder.appendWhere("book_Id = ");
				sqLiteQueryBuilder.appendWhereEscapeString(bookId);
				break;
			case MATCH_INDEX_EPUB_SELECTIONS_BOOK_ID_SELECTION_TYPE :
				sqLiteQueryBuilder.setTables("epubSelections");
				if (projection == null) {
					sqLiteQueryBuilder
							.setProjectionMap(epubSelectionsProjection);
				}
				String epubSelBookId = uri.getPathSegments().get(2);
				// Index 3 holds the literal selectionType, so the type value sits at index 4.
				String selectionType = uri.getPathSegments().get(4);
				sqLiteQueryBuilder.appendWhere("book_Id = ");
				sqLiteQueryBuilder.appendWhereEscapeString(epubSelBookId);
				sqLiteQueryBuilder.appendWhere(" AND selectionType = ");
				sqLiteQueryBuilder.appendWhereEscapeString(selectionType);
				break;
			case MATCH_INDEX_EPUB_SELECTIONS_BOOK_ID_OPF_ID :
				sqLiteQueryBuilder.setTables("epubSelections");
				if (projection == null) {
					sqLiteQueryBuilder
							.setProjectionMap(epubSelectionsProjection);
				}
				String epubSelBooksId = uri.getPathSegments().get(2);
				// Index 3 holds the literal opfId, so the opf id sits at index 4.
				String opfId = uri.getPathSegments().get(4);
				sqLiteQueryBuilder.appendWhere("book_Id = ");
				sqLiteQueryBuilder.appendWhereEscapeString(epubSelBooksId);
				sqLiteQueryBuilder.appendWhere(" AND opfId = ");
				sqLiteQueryBuilder.appendWhereEscapeString(opfId);
				break;

		}

		// The builder wraps the URI-derived WHERE terms in parentheses and ANDs them with the
		// caller's selection and selectionArgs.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = sqLiteQueryBuilder.query(db, projection, selection,
				selectionArgs, groupBy, null, sortOrder, limit);
		// Registers the cursor on the request URI and its descendants. The notifyChange calls in
		// insert and update then reach it when they name this URI or a child of it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;

	}

	/**
	 * Accepts an empty string, or one or two non-negative integers separated by a comma with
	 * optional spaces, e.g. "10" or " 20, 10 ". Anything else, such as "10 OFFSET 5" or "-1",
	 * throws IllegalArgumentException before any SQL is built.
	 */
	private static String checkLimit(String limit) {
		if (limit.length() > 0
				&& !limit.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)?")) {
			throw new IllegalArgumentException("Invalid limit: " + limit);
		}
		return limit;
	}

	/**
	 * Turns the UriMatcher result into a code. NO_MATCH is -1, which is below
	 * MATCH_INDEX_SETTINGS, so an unregistered URI throws here and each caller's switch sees only
	 * registered codes.
	 */
	private int findURIIndex(Uri uri) {

		final int matchCode = uriMatcher.match(uri);
		if (uriMatcher.match(uri) < MATCH_INDEX_SETTINGS) {

			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return matchCode;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = helper.getWritableDatabase();
		int count = 0;
		// Collection URIs update the rows named by selection. Among child URIs only
		// epubSelections/selectionId/<id> is handled; any other matched child reaches the default
		// and throws.
		switch (findURIIndex(uri)) {
			case MATCH_INDEX_EBOOKS :
				count = db.update(Catalogs.TABLE_NAME, values, selection,
						selectionArgs);
				// The request URI is notified even when count is 0.
				getContext().getContentResolver().notifyChange(uri, null);
				break;

			case MATCH_INDEX_CATEGORIES :
				count = db.update(Categories.TABLE_NAME, values, selection,
						selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case MATCH_INDEX_BOOKSHELFS :
				count = db.update(Bookshelfs.TABLE_NAME, values, selection,
						selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case MATCH_INDEX_SETTINGS :
				count = db.update("settings", values, selection,
						selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;

			case MATCH_INDEX_EXTRAS :
				count = db.update(AdditionalInfos.TABLE_NAME, values,
						selection, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case MATCH_INDEX_IMAGE_SHELF :

				count = db
						.update("imageshelf", values, selection,
								selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);

				break;

			case MATCH_INDEX_EPUB_SELECTIONS :

				// With CONFLICT_REPLACE, rows that would clash on a uniqueness constraint after
				// the update are removed instead of the update failing.
				count = db.updateWithOnConflict("epubSelections",
						values, selection, selectionArgs,
						SQLiteDatabase.CONFLICT_REPLACE);
				getContext().getContentResolver().notifyChange(uri, null);

				break;
			// For example, epubSelections/selectionId/abc with selection "status = ?" and args
			// {"1"} runs WHERE (status = ?) AND (selectionId = ?) with args {"1", "abc"}. A null
			// selection leaves only selectionId = ?.
			case MATCH_INDEX_EPUB_SELECTIONS_SELECTION_ID :
				// The id segment (index 2, as in query) narrows the caller's selection.
				count = db.updateWithOnConflict("epubSelections", values,
						DatabaseUtils.concatenateWhere(selection, "selectionId = ?"),
						DatabaseUtils.appendSelectionArgs(selectionArgs,
								new String[] {uri.getPathSegments().get(2)}),
						SQLiteDatabase.CONFLICT_REPLACE);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			default :
				throw new IllegalArgumentException("[Update]Unknown URI: "
						+ uri);

		}

		return count;
	}

}
