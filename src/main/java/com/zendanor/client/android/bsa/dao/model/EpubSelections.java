/*
 * Names the epubSelections table and its columns, and builds content URIs that address selections
 * by id, by book, by book and selection type, or by book and opf id.
 */
package com.zendanor.client.android.bsa.dao.model;

import android.net.Uri;

public class EpubSelections {

	public static final String TABLE_NAME = "epubSelections";

	public static final String SELECTION_ID = "selectionId";
	/**
	 * The column is "book_Id", but the URI builders below use the path keyword "bookId"; the two
	 * strings differ.
	 */
	public static final String BOOK_ID = "book_Id";
	public static final String SELECTION_RANGE = "selectionRange";
	public static final String SELECTION_DISPLAY_TEXT = "selectionDisplayText";
	public static final String SELECTION_COLOR = "selectionColor";
	public static final String SELECTION_NOTES = "selectionNotes";
	public static final String SELECTION_MEDIA_PATH = "selectionMediaPath";
	public static final String SELECTION_DISPLAY_TITLE = "selectionDisplayTitle";
	public static final String SELECTION_CREATION_DATE = "selectionCreationDate";
	public static final String SELECTION_TYPE = "selectionType";
	public static final String SELECTION_TAG_ID = "selectionTagId";
	public static final String OPF_ID = "opfId";
	public static final String SERVER_ID = "serverId";
	public static final String STATUS = "status";
	public static final String UPDATED = "updated";
	/**
	 * The columns from PAGE_TAG to PAGE hold the position data carried by EpubSelectionItem's
	 * public fields.
	 */
	public static final String PAGE_TAG = "pageTag";
	public static final String PAGE_DISPLAY_NO = "pageDisplayNo";
	public static final String SPINE_INDEX = "spineIndex";
	public static final String PAGE = "page";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ BooksInterface.AUTHORITY + "/" + TABLE_NAME);

	/**
	 * Ids are appended as given, so any '/' in them adds path segments.
	 */
	public static Uri getEpubSelectionsIdUri(String selectionid) {
		return Uri.parse("content://" + BooksInterface.AUTHORITY + "/"
				+ TABLE_NAME + "/selectionId/" + selectionid);
	}

	public static Uri getEpubBookIdUri(String epub_book_Id) {
		return Uri.parse("content://" + BooksInterface.AUTHORITY + "/"
				+ TABLE_NAME + "/bookId/" + epub_book_Id);
	}

	/**
	 * Appends both filters in a fixed order, so book "b1" with SELECTION_TYPE_NOTE (2) gives a
	 * path ending /epubSelections/bookId/b1/selectionType/2.
	 */
	public static Uri getEpubBookIdSelectionTypeUri(String epub_book_Id,
			int selection_type) {
		return Uri.parse("content://" + BooksInterface.AUTHORITY + "/"
				+ TABLE_NAME + "/bookId/" + epub_book_Id + "/selectionType/"
				+ selection_type);
	}

	public static Uri getEpubBookIdOpfIdUri(String epub_book_Id, String opfId) {
		return Uri.parse("content://" + BooksInterface.AUTHORITY + "/"
				+ TABLE_NAME + "/bookId/" + epub_book_Id + "/opfId/" + opfId);
	}
}
