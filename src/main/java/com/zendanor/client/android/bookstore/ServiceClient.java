/*
 * Declares the contract between the app and its bookstore back end: paged and sorted catalog,
 * category and bookshelf queries, book and image-shelf storage written through
 * ContentProviderOperation batches, and creation, lookup and sync of epub bookmarks, highlights
 * and notes. It also covers signup, login, logout and queues for book and image downloads. Most
 * sync methods, plus createNewAccount, deRegister, login and logout, declare BookstoreException,
 * while the queries return lists, items or int counts.
 */
package com.zendanor.client.android.bookstore;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;

import com.zendanor.client.android.bookstore.listener.SyncListener;
import com.zendanor.client.android.bookstore.webservice.download.DownloadBookQueue;
import com.zendanor.client.android.bookstore.webservice.download.ImageDownloadTask;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;
import com.zendanor.client.android.bsa.dao.model.Category;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.epub.vo.ImageShelfVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ServiceClient {

    public void init();

    public String  getConfigFileName(final String opfID);

    public void closeConfigFileStream();

    /**
     * Unlike the other reads it throws a plain Exception, so callers must catch broadly.
     */
    public InputStream getConfigurationStream(final String configFilePath) throws Exception;

    public boolean checkIfFileGotUpdated(String bookID);

    public void DownloadConfigurationFile(String fileName)  throws Exception;

    public String getBooKWebURL(final String fileName);

    public List<ShelfItem> getBackup();

    /**
     * sortBy takes an int like the SORTBY_ codes in Constants and parentId a String like
     * DEFAULT_PARENT_ID; limit and offset page the rows.
     */
    public List<CatalogItem> getCatalogs(int limit,int offset,int sortBy,String searchString,String parentId);

    public int getCatalogsCount();

    public CatalogItem getCatalogBook(final String bookID);

    public ShelfItem getBookItemFromBooksTable(final String bookID);

    public List<Category> getCategories();

    public int deleteImageShelf(String bookID);

    /**
     * Takes a batch of ContentProviderOperation entries and reports the outcome as an int, while
     * deleteImageShelf above removes by book id.
     */
    public int addImageShelf(ArrayList<ContentProviderOperation> batch);

    public List<ImageShelfVO> getImageListOfChapter(String bookID, String ChapterId);

    public void deleteBook(String bookPath,String bookID);

    public String getImageDescription(String bookID, String imageName);

    public String getBooksCacheDirectory();

    /**
     * Overload of deleteBook taking a list of shelf items instead of one path and id.
     */
    public void deleteBook(List<ShelfItem> shelfItemlist);

    public int deleteBookFromBooksTable(String bookID);

    /**
     * Resets the catalog.
     */
    public void resetCatalog();

    public void updateBookLastViewedDate(final ShelfItem shelfItem);

    /**
     * Takes the same paging, sortBy, search and parentId inputs as getCatalogs, applied to the
     * bookshelf.
     */
    public List<ShelfItem> getBookselfItems(int limit,int offset,int sortBy,String searchString,String parentId);

    /**
     * A BookstoreException thrown here may hold a numeric code readable through getErrorcode.
     */
    public void syncOfflineHighlights(ShelfItem shelfItem) throws BookstoreException;

    public void syncOfflineBookMarks(ShelfItem shelfItem) throws BookstoreException;

    public boolean deRegister() throws BookstoreException;

    public void syncOnlineBookMarks() throws BookstoreException;

    public List<EpubSelectionItem> syncOnlineHighlights() throws BookstoreException;

    public void syncOfflineServices(ShelfItem shelfItem);

    public void setHost(String host);

    public EpubSelectionItem getLastReadSyncPage(String bookID);

    public int getBookselfItemsCount();

    public boolean isSignedUp();

    public void createNewAccount(String username, String password)throws BookstoreException;

    public EpubSelectionItem getEpubSelectionItemfromTable(Integer selectionId);

    public int updateEpubSelection(EpubSelectionItem epubSelections);

    public int deleteEpubSelection(Integer selectionId);

    public List<EpubSelectionItem> getSelectionList(String bookDamsId,String opfid,int type);

    public int addEpubSelection(EpubSelectionItem highlight);

    /**
     * Despite the is prefix it returns an EpubSelectionItem rather than a boolean.
     */
    public EpubSelectionItem isBookmarkExist(String bookID,String opfID,String path,int type);

    public List<String> getChapterListForImageShelf(String bookDamsId);

    public List<String> getImageListOfChapterForImageShelf(String bookID, String ChapterId);

    /**
     * Batch counterparts of updateEpubSelection and deleteEpubSelection, each taking a list and
     * returning an int.
     */
    public int updateEpubSelectionViaSync(List<EpubSelectionItem> updateSelectionList);

    public int deleteEpubSelectionViaSync(List<EpubSelectionItem> deleteSelectionList);

    public void addToDownloadBasket(CatalogItem catalogitem);

    public void addToImageDownloadBasket(ImageDownloadTask imageDownloadTask);

    public EpubSelectionItem getEpubItemfromTableForSync( EpubSelectionItem offlineSelection,int selectionId);

    /**
     * Returns the ContentProviderResult array rather than a count, unlike the other batch writes
     * here.
     */
    public ContentProviderResult[] addEpubSelectionsViaSync(List<EpubSelectionItem> epubSelectionList);

    public Context getContext();

    public List<EpubSelectionItem> getAllEpubSelectionsForBook(String bookID);

    public List<EpubSelectionItem> getAllEpubNotesAndHighlights(String bookID);

    public List<EpubSelectionItem> getAllEpubNotesAndHighlights(String bookID,String opfId);

    public List<EpubSelectionItem> getAllEpubBookmarks(String bookID);

    public List<EpubSelectionItem> getAllEpubSelectionsForBook(String bookID,int selectionId);

    public List<EpubSelectionItem> getAllBookMarksForEpub(String damsId,String opfId);

    public int updateEpubSelections(List<EpubSelectionItem> epubSelections);

    public void doSync(SyncListener syncListener) throws BookstoreException;

    public long getServerStamp(String key);

    public Map<String,String> getSetting();

    public DownloadBookQueue getDownloadBasket();

    public void updateBookReadCount(ShelfItem shelfItem);

    public void login(String username, String password) throws BookstoreException;

    public void logout() throws BookstoreException;

    public boolean isrun();

    public List<Category> getSubCategories(String parentId);

    /**
     * Both counts take sortBy, parentId and searchString in a different order from the list
     * queries, which take the search string before the parent id.
     */
    public int getCategoryCount(int sortBy, String parentId, String searchString);

    public int getShelfCategoryCount(int sortBy, String parentId, String searchString);

    public ShelfItem getShelfItem(String bookID);
}
