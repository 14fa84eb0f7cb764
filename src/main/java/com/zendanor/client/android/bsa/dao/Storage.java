package com.zendanor.client.android.bsa.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.database.Cursor;

import com.zendanor.client.android.bsa.dao.model.CatalogItem;
import com.zendanor.client.android.bsa.dao.model.Category;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.epub.vo.ImageShelfVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Interface Storage. Contains all the methods for DB operations.
 */
public interface Storage {
	
	/** The Constant SORTBY_ALL. */
	public static final int SORTBY_ALL = 0;
	/** The Constant SORTBY_YETTODOWNLOAD. */
	public static final int SORTBY_YETTODOWNLOAD = 1;
	/** The Constant SORTBY_DOWNLOADED. */
	public static final int SORTBY_DOWNLOADED = 2;
	/** The Constant SORTBY_LIKE. */
	public static final int SORTBY_LIKE = 3;
	/** The Constant SORTBY_CATEGORY. */
	public static final int SORTBY_CATEGORY = 4;
	/** The Constant SORTBY_TITLE_ASC. */
	public static final int SORTBY_TITLE_ASC = 5;
	/** The Constant SORTBY_TITLE_DESC. */
	public static final int SORTBY_TITLE_DESC = 6;
	/** The Constant SORTBY_NAME_ASC. */
	public static final int SORTBY_NAME_ASC = 7;
	/** The Constant SORTBY_NAME_DESC. */
	public static final int SORTBY_NAME_DESC = 8;
	/** The Constant SORTBY_AUTHOR_DESC. */
	public static final int SORTBY_AUTHOR_DESC = 9;
	/** The Constant SORTBY_AUTHOR_ASC. */
	public static final int SORTBY_AUTHOR_ASC = 10;
	/** The Constant UPDATE_CATLOGS_BOOKSHELF. */
	public static final int UPDATE_CATLOGS_BOOKSHELF = 0;
	/** The Constant UPDATE_BOOKSHELF. */
	public static final int UPDATE_BOOKSHELF = 1;
	
	/**
	 * Gets the bookself items count.
	 *
	 * @return the bookself items count
	 */
	public int getBookselfItemsCount();
	
	/**
	 * Gets the bookselfitems.
	 *
	 * @param sortType the sort type
	 * @param start the start
	 * @param count the count
	 * @param search the search
	 * @param category the category
	 * @return the bookself items
	 */
	public List<ShelfItem> getBookselfItems(int sortType,int start,int count,String search,String category);
	
	/**
	 * Gets the chapters of a book for the image shelf.
	 *
	 * @param bookId the book id
	 * @return the list
	 */
	public List<String> getChapterListForImageShelf(String bookId);

	/**
	 * This narrows getChapterListForImageShelf to the images of one chapter, given by chapterId.
	 */
	public List<String> getImageListOfChapterForImageShelf(String bookId,String chapterId);
	public int addBookshelfBook(ShelfItem shelfItem);
	public int updateBookshelfBook(ShelfItem shelfItem);
	public int addBookshelfBooks(List<ShelfItem> shelfItems);
	public int deleteBookshelfBook(String bookId);
	public int updateBookshelf(List<ShelfItem> shelfItems);
	/**
	 * Unlike the other bookshelf methods, which are keyed by book id, this one takes a numeric
	 * uid.
	 */
	public int deleteMyBookshelf(int uid);
	public List<ShelfItem> getBookshelfItems();
	public ShelfItem getBookshelfItem(String bookId);

	/**
	 * Adds the user settings.
	 *
	 * @param key the key
	 * @param value the value
	 * @return the int
	 */
	public int addSetting(String key, String value);
	
	/**
	 * Adds the settings.
	 *
	 * @param values the values
	 * @return the int
	 */
	public int addSettings(Map<String, String> values);
	

	/**
	 * Update settings.
	 *
	 * @param key the key
	 * @param value the value
	 * @return the int
	 */
	public int updateSetting(String key, String value);
	
	/**
	 * Update epub selection.
	 *
	 * @param selectionItem the selection item
	 * @return the int
	 */
	public int updateEpubSelection(EpubSelectionItem selectionItem);
	
	/**
	 * Delete setting.
	 *
	 * @param key the key
	 * @return the int
	 */
	public int deleteSetting(String key);
	
	/**
	 * Gets the all settings.
	 *
	 * @return the all settings
	 */
	public Map<String, String> getAllSettings();
	
	/**
	 * Gets the settings.
	 *
	 * @param filter the filter
	 * @return the settings
	 */
	public Map<String, String> getSettings(String filter);
	
	/**
	 * Adds the epub selection.
	 *
	 * @param selectionItem the selection item
	 * @return the int
	 */
	public int addEpubSelection(EpubSelectionItem selectionItem);
	
	/**
	 * Delete epub selection.
	 *
	 * @param id the id
	 * @return the int
	 */
	public int deleteEpubSelection(Integer id);
	
	/**
	 * Gets the epub selection item from table.
	 *
	 * @param id the id
	 * @return the epub selection item from the given id
	 */
	public EpubSelectionItem  getEpubSelectionItemfromTable(Integer id);
	
	/**
	 * Updates the thumb image of a book.
	 *
	 * @param bookId the book id
	 * @param url the image url
	 */
	public void updateThumbImage(String bookId,String url);
	
	
	public void updateMediumImage(String bookId,String url);
	
	
	/**
	 * Update epub selections.
	 *
	 * @param selectionItems the selection items
	 * @return the int
	 */
	public int updateEpubSelections(List<EpubSelectionItem> selectionItems);
	
	/**  This method adds the list of categories, caching them locally.
	 * @param categories the categories
	 * @return the int
	 */
	public int addCategories(List<Category> categories);
	


	/**
	 * Checks if is having thumb image.
	 *
	 * @param bookId the book id
	 * @return true, if is having thumb image
	 */
	public boolean isHavingThumbImage(String bookId);
	
	/**
	 * Checks if is having medium image.
	 *
	 * @param bookId the book id
	 * @return true, if is having medium image
	 */
	public boolean isHavingMediumImage(String bookId);
	
	
	
	
	/**  This method for retrieve all Category.
	 * @return the categories
	 */
	public List<Category> getCategories();
	
	/**  This method retrieves the sub categories of a category.
	 * @param category the category
	 * @return the sub categories
	 */
	public List<Category> getSubCategories(String category);
	
	/** This Method adds Categories
	 * @param category
	 * @return
	 */
	public int addCategory(Category category);

	/** This method deletes Category
	 * @param categoryId
	 * @return
	 */
	public int deleteCategory(String categoryId);
	
	/** This method update category
	 * @param categoryId
	 * @param name
	 * @return
	 */
	public int updateCategory(String categoryId,String name);

	/**
	 * Gets the category sub items count.
	 *
	 * @param sortType the sort type
	 * @param searchKey the search key
	 * @param category the category
	 * @return the shelf category count
	 */
	public int getShelfCategoryCount(int sortType, String searchKey, String category);

	/**
	 * Deletes the book from the books table.
	 * 
	 * @return
	 */
	public int deleteBookFromBooksTable(String bookId);
	
	
	public int addCatlogBook(CatalogItem catalogItem);
	public int updateCatlogBook(CatalogItem catalogItem);
	public int deleteCatlogBook(String bookId);
	public int addCatlogBooks(List<CatalogItem> catalogItems);
	public List<CatalogItem> getCatalogBooks();
	/**
	 * sorttype takes one of the SORTBY_ constants. start and count select a page, as in
	 * getBookselfItems.
	 */
	public List<CatalogItem> getCatalogBooks(int sorttype, int start,
			int count, String searchKey, String catagory);
	public CatalogItem getCatalogBook(String bookId);

	public List<ShelfItem> getBackup();

	/**
	 * sortType takes a SORTBY_ constant. This count matches a filtered query, so it can differ
	 * from getCatalogsCount, which takes no filter.
	 */
	public int getCategoryCount(int sortType, String search, String category);

	public int getCatalogsCount();

	/**
	 * This returns the per-operation results of a content provider batch, where the update and
	 * delete variants return only an int.
	 */
	public ContentProviderResult[] addEpubSelectionsViaSync(List<EpubSelectionItem> selectionItems);

	public int updateEpubSelectionViaSync(List<EpubSelectionItem> selectionItems);

	public int deleteEpubSelectionViaSync(List<EpubSelectionItem> selectionItems);

	public List<EpubSelectionItem> getAllEpubNotesAndHighlights(String bookId);

    /**
     * Each of these queries is keyed by book id. The overloads that take sectionId narrow the
     * result to one section.
     */
    public List<EpubSelectionItem> getAllEpubBookmarks(String bookId);
    
    public List<EpubSelectionItem> getAllEpubNotesAndHighlights(String bookId,String sectionId);

	public List<EpubSelectionItem> getAllEpubSelectionsForBook(String bookId);
	
	/**
	 * type narrows the selections to one kind of item.
	 */
	public List<EpubSelectionItem> getAllEpubSelectionsForBook(String bookId,int type);

    /**
     * The no-argument form takes no book id. The other form sets status and message for one book.
     */
    public int updateDownloadStatus();
	public int updateDownloadStatus(String bookId,int status, int selectionItem, String message);

    public List<EpubSelectionItem> getAllBookMarksForEpub(String bookId, String sectionId);

    /**
     * This returns the matching item rather than a boolean, so callers get the stored bookmark
     * itself.
     */
    public EpubSelectionItem isBookmarkExist(String bookId, String sectionId,String contentId,int type);
    /**
     * Both methods take the same keys. This one hands back a raw Cursor, which the caller must
     * close. getImageListOfChapter returns mapped objects instead.
     */
    public Cursor getAllImagesOfChapter(String bookId, String selectedChapterKey);
	public List<ImageShelfVO> getImageListOfChapter(String bookId, String selectedChapterKey);
	public int setUpdatedDate(String bookId, String date);
	/**
	 * The date is stored through a String in setUpdatedDate but read back here as a long.
	 */
	public long getLastUpdatedDate(String bookId);
	public int updateBookThumbImage(String booksId,String bookCoverPath, int largeCoverImage);
	public String getImageDescription(String bookId, String imagePath);
    public EpubSelectionItem getEpubItemfromTableForSync(EpubSelectionItem selectionItem, int type);
    public EpubSelectionItem getLastReadSyncPage(String bookId);
	/**
	 * This takes ContentProviderOperation entries, which are built for a batch apply rather than
	 * one insert per call.
	 */
	public int addImageShelf(ArrayList<ContentProviderOperation> operations);
	public int deleteImageShelf(String bookId);
}
