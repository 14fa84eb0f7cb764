package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * EpubSelectionThread class would fetch the data of the selection types
 * (1, 2, 3) for a book, apply a color filter or a text search to it, or delete
 * selected items, on a background thread and report the progress to the handler.
 * 
 * It also handle search functionality in screen.
 * 
 */

public class EpubSelectionThread extends Thread implements EpubSelectionCall, Handler.Callback {

	private List<EpubSelectionItem> mEpubSlectionList;
	private List<EpubSelectionItem> mEpubSlectionColorList;
	private List<EpubSelectionItem> mEpubSlectionSearchList;
	private List<EpubSelectionItem> mEpubSelectionDeleteList;
	/**
	 * Static, so the color code is shared by every instance and the last value set applies to any
	 * filter that runs afterwards.
	 */
	private static String currentColorCode;
	private ServiceClient mController;
	private ShelfItem mBookItem;
	private String searchString = "";
	private EpubSelectionHandler mHandler;
	private Context mContext;
	public boolean isDeleteRequested;
	
	int requestType;

	/***
	 *  public constructor that stores the request type and handler and loads
	 *  the book item for the given book id
	 * 
	 */
	public EpubSelectionThread(Context context, EpubSelectionHandler handler,
			int requestType, String bookId) {

		mHandler = handler;
		mContext = context;
		this.requestType = requestType;
		mController = BookstoreClient.getInstance(context);
		mBookItem = mController.getBookItemFromBooksTable(bookId);
	}

	
	/***
	 * This method would identify the task specified in the request type and call appropriate method
	 * to fetch the data from the data base. Message 7 is sent when the work starts,
	 * then the request type itself is sent when it is done.
	 * 
	 */
	@Override
	public void run() {
		switch (requestType) {

		case 0:
			// Message 7 is sent before the work starts, and the request type is sent when it ends.
			// An unknown request type sends neither.
			sendMessage(7);
			init(mBookItem.getId(), 1);
			sendMessage(0);
			break;

		case 2:
			sendMessage(7);
			init(mBookItem.getId(), 1);
			filterEpubListToColor(1);
			sendMessage(2);
			break;

		case 3:
			sendMessage(7);
			// Deletion runs before init so the reloaded list no longer contains the removed items.
			deleteEpubNotebookList(1);
			init(mBookItem.getId(), 1);
			sendMessage(3);
			break;

		case 5:
			sendMessage(7);
			init(mBookItem.getId(), 3);
			sendMessage(5);
			break;

		case 6:
			sendMessage(7);
			init(mBookItem.getId(), 2);
			sendMessage(6);
			break;

		case 8:
			sendMessage(7);
			init(mBookItem.getId(), 2);
			filterEpubListToColor(2);
			sendMessage(8);
			break;

		case 9:
			sendMessage(7);
			init(mBookItem.getId(), 1);
			searchEpubListForString(1);
			sendMessage(9);
			break;

		case 10:
			sendMessage(7);
			init(mBookItem.getId(), 2);
			searchEpubListForString(2);
			sendMessage(10);
			break;

		case 11:
			sendMessage(7);
			init(mBookItem.getId(), 3);
			searchEpubListForString(3);
			sendMessage(11);
			break;

		case 12:
			sendMessage(7);
			deleteEpubNotebookList(2);
			init(mBookItem.getId(), 2);
			sendMessage(12);
			break;

		case 13:
			sendMessage(7);
			deleteEpubNotebookList(3);
			init(mBookItem.getId(), 3);
			sendMessage(13);
			break;
		default:
			break;

		}
		// The thread was created without a Runnable, so this call does nothing.
		super.run();
	}

	/***
	 *  This method is used to start the filtering 
	 * 
	 */
	@Override
	public void filterEpubSlectionItems(String clorCode) {
		currentColorCode = clorCode;
		// A Thread can be started only once, so each instance serves a single request; calling
		// start() a second time on the same instance throws IllegalThreadStateException.
		start();
	}
	
	/***
	 * This method stores the list of items to delete and starts the thread
	 * that performs the deletion
	 * 
	 */
	@Override
	public boolean removeEpubSelection(List<EpubSelectionItem> mepubSelectionList,
			int selectiontype) {
		mEpubSelectionDeleteList = mepubSelectionList;
		start();
		// The deletion runs asynchronously, so the return value is always false and carries no
		// outcome.
		return false;
	}
     
	/***
	 * This method deletes the selected items of the given selection type. Items
	 * that already have a server id are marked as not updated with status 0 and
	 * updated, the others are deleted locally.
	 * 
	 */
	private void deleteEpubNotebookList(int selectionType) {
			// A null delete list deletes nothing.
			for (int i = 0; mEpubSelectionDeleteList != null
					&& i < mEpubSelectionDeleteList.size(); i++) {
				EpubSelectionItem noteBookItem = mEpubSelectionDeleteList.get(i);
				if (noteBookItem.getSelected() && selectionType == noteBookItem.getSelectionType())
					if (noteBookItem.getServerId() > 0) {
						// Items with a server id stay in the database, marked with status 0 and
						// not updated, instead of being deleted.
						noteBookItem.setUpdated(false);
						noteBookItem.setStatus(0);
						mController.updateEpubSelection(noteBookItem);
						// The callback casts mContext to NotebookActivity and runs on this
						// background thread.
						callBackForDelete(noteBookItem);
					} else {
						// The reader is told first: it looks the item up to take it off its page.
						callBackForDelete(noteBookItem);
						mController.deleteEpubSelection(noteBookItem.getSelectionId());
					}
			}
	}
	
	/***
	 * This method is used to delete the notebook from the respective arraylist
	 * by calling the custom call back
	 * 
	 * @Note : onDelete() : is the custom call back
	 * 
	 */
	private void callBackForDelete(EpubSelectionItem noteBookItem) {
		((NotebookActivity) mContext).onDelete(
				noteBookItem.getSelectionId(),
				noteBookItem.getSelectionType(),noteBookItem.getOpfId());
	}
	
	/***
	 * This method is used to start searching in list
	 * 
	 */
	@Override
	public void searchEpubSlectionItem(int selectionType,
			String searchString) {
		this.searchString = searchString;
		start();
	}
	
	@Override
	public List<EpubSelectionItem> syncEpubSelecttionItem(int selectiontype) {
		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	
	/***
	 * This method is used to get the data from the data base based on the booked id 
	 * and selection type
	 *  
	 */
	@Override
	public void init(String bookId, int selectiontype) {
		mEpubSlectionList = mController.getAllEpubSelectionsForBook(bookId,
				selectiontype);
		// The list is sorted in the reverse of EpubDateComparator order.
		Collections.sort(mEpubSlectionList,Collections.reverseOrder(new EpubDateComparator()));
	}

	
	/***
	 * This method is used to send message to the main thread 
	 *  
	 */
	private void sendMessage(int messagetype) {
		Message msg = mHandler.obtainMessage();
		msg.what = messagetype;
		mHandler.sendMessage(msg);
	}

	public List<EpubSelectionItem> getEpubSlectionList() {
		return mEpubSlectionList;
	}
	
	public List<EpubSelectionItem> getEpubSlectionColorList() {
		return mEpubSlectionColorList;
	}

	public List<EpubSelectionItem> getEpubSlectionSearchList() {
		return mEpubSlectionSearchList;
	}
	
	
	/***
	 * This method is used to apply filter to the list on the basis of color code
	 *  
	 */
	private List<EpubSelectionItem> filterEpubListToColor(int selectionType) {
		mEpubSlectionColorList = new ArrayList<EpubSelectionItem>();
		// Requests 2 and 8 need a color code set beforehand, because equals is called on it here
		// before any null check.
		if (currentColorCode.equals("all_color"))
			return mEpubSlectionColorList = mEpubSlectionList;
		else {
			for (int i = 0; mEpubSlectionList != null
					&& i < mEpubSlectionList.size(); i++) {
				EpubSelectionItem epubSelectionItem = mEpubSlectionList.get(i);
				String colorCode = epubSelectionItem.getSelectionColor();
				if (currentColorCode != null
						&& currentColorCode
								.equals(colorCode == null ? "" : colorCode)
						&& selectionType == epubSelectionItem
								.getSelectionType())
					mEpubSlectionColorList.add(epubSelectionItem);
			}
			return mEpubSlectionColorList;
		}
	}
    
	/***
	 * This method is used to apply search to the list
	 *  
	 */
	public List<EpubSelectionItem> searchEpubListForString(int selectionType) {

		mEpubSlectionSearchList = new ArrayList<EpubSelectionItem>();
		if (searchString.equals(""))
			return mEpubSlectionSearchList = mEpubSlectionList;
		else {
			for (int i = 0; mEpubSlectionList != null
					&& i < mEpubSlectionList.size(); i++) {
				EpubSelectionItem epubSelectionItem = mEpubSlectionList.get(i);
				String displayText = epubSelectionItem
						.getSelectionDisplayText();
				if (displayText != null
						&& displayText.toLowerCase().contains(searchString.toLowerCase())
						&& selectionType == epubSelectionItem
								.getSelectionType())

					mEpubSlectionSearchList.add(epubSelectionItem);
			}
			return mEpubSlectionSearchList;
		}
	}
}
