/*
 * Names the keys for epub selection records, such as bookmarks, highlights and notes, with their
 * path, dates, colour, server and offline ids and error fields. It also keeps four process-wide
 * sync timestamp strings, read through static getters.
 */
package com.zendanor.client.android.bookstore;

import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.client.android.bsa.dao.model.EpubSelections;

import java.util.List;

public class EpubSelectionMapping {

		public static final String ACT_BOOKMARK = "actBookmark";
		public static final String ORIGIN = "origin";
		public static final String STATUS = "status";
		public static final String OPF_ID = "opfId";
		public static final String PATH = "path";
		public static final String CREATED_DATE = "createdDate";
		public static final String MODIFIED_DATE = "modifiedDate";
		public static final String HIGHLIGHT_TEXT = "highlightText";
		public static final String SELECTION_TYPE = "type";
		public static final String SELECTION_TITLE = "selectionTitle";
		public static final String SELECTION_NOTE = "noteText";
		public static final String HIGHLIGHT_VALUE = "highlightValue";
		/**
		 * Unlike the other keys this one is not final, so any code can reassign it and every later
		 * reader sees the new key.
		 */
		public static String COLOR_CODE = "colorCode";
		public static final String TIMESTAMP = "timeStamp";
		public static final String SERVER_ID = "serverId";
		/**
		 * A selection carries two ids under separate keys, offlineId and serverId.
		 */
		public static final String SELECTION_ID = "offlineId";
		/**
		 * The book id is keyed as damsId.
		 */
		public static final String BOOK_ID = "damsId";
		public static final String ERROR_CODE= "errorCode";
		public static final String MESSAGE = "message";
		/**
		 * These four start as null and are static, so one value per timestamp is shared by every
		 * caller in the process.
		 */
		public static String ONLINE_BOOKMARK_TIMESTAMP;
		public static String OFFLINE_BOOKMARK_TIMESTAMP;
		public static String ONLINE_HIGHLIGHT_TIMESTAMP;
		public static String OFFLINE_HIGHLIGHT_TIMESTAMP;

		public static void setInsertEpubSelectionList(List<EpubSelectionItem> list){
	    }

		public static void setUpdateEpubSelectionList(List<EpubSelectionItem> list){
	    }

		public static void setDeleteEpubSelectionList(List<EpubSelectionItem> list){
	    }

		public List<EpubSelections> getInsertEpubList(){
			return null;
		}

		public List<EpubSelections> getUpdateEPubList(){
			return null;
		}

		public List<EpubSelections> getDeleteEpubSelectionList(){
			return null;
		}

		public static String getOnlineBookmarksTimestamp(){
			return ONLINE_BOOKMARK_TIMESTAMP;
		}

		public static String getOfflineBookmarkTimeStamp(){
			return OFFLINE_BOOKMARK_TIMESTAMP;
		}

		public static String getOnlineHighlightTimestamp(){
			return ONLINE_HIGHLIGHT_TIMESTAMP;
		}

		public static String getOfflineHighlightTimeStamp(){
			return OFFLINE_HIGHLIGHT_TIMESTAMP;
		}
}
