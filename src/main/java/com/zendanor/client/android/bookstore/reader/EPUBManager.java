/*
 * Keeps the state of the currently open EPUB in one process-wide instance returned by
 * getInstance(). That state covers the parsed book, its table-of-contents items, the manifest
 * content items, and a map from spine idrefs to TOC items. It also holds view values such as page
 * counts, webview sizes and the current page, which reader code stores here and reads back. init()
 * must run before the path and lookup methods: getRootPath, getItemSize and the manifest lookups
 * dereference the fields it fills and throw NullPointerException otherwise. Highlight, note and
 * bookmark calls are forwarded to the ServiceClient. decryptEpubBookPage reads an
 * AES/CBC-encrypted page and returns it as text.
 */
package com.zendanor.client.android.bookstore.reader;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bookstore.reader.activity.Utility;
import com.zendanor.client.android.bookstore.reader.adapter.SearchData;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.epub.parser.ExtractEpub;
import com.zendanor.epub.vo.EPub;
import com.zendanor.epub.vo.Item;
import com.zendanor.epub.vo.Itemref;
import com.zendanor.epub.vo.TOCItem;
import com.zendanor.ioffline.security.Security;
import com.zendanor.ioffline.security.SecurityProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EPUBManager {
	/**
	 * Computed once when the class loads, as the external storage root plus "/book". The field is
	 * public and not final, so any code can reassign it.
	 */
	public static String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "book";

	/**
	 * Created on the first getInstance() call and reused afterwards. Every caller shares the book
	 * state below.
	 */
	private static EPUBManager epubManager;

	/**
	 * TOC entries in table-of-contents order, set by init. They are null when the book has no
	 * table of contents.
	 */
	private  List<TOCItem> items;

	/**
	 * Manifest content items, searched by href in getOpfIdFromTocItem and by id in getOpfItem.
	 */
	private List<Item> chapters;
	
	private  EPub book;

	private  String cacheDirectory;

	/**
	 * Last valid index into items, that is items.size() - 1, or 0 when there is no TOC.
	 */
	private  int chapterCount;

	/**
	 * Cursor shared by getNextChapter() and getPreviousChapter(). It starts at -1 so the first
	 * forward call returns item 0, and init does not reset it.
	 */
	private int index = -1;

	private int chapterindex;
	
	private String opfId;

	private ArrayList<SearchData> search_data_list;
	private boolean isDropbox=false;
	private String ivString,keyString;
	private EPUPReader activity;
	private TOCItem tocitem; 
	/** view mode of the book */

	private int reader_mode = 1;
	
	private int reader_navigation = 4;

	private static final String TAG = "EPUBManager";
	
	private int book_pagecount  =  0;
	
	
	/**
	 * Spine idref to TOC item map, rebuilt by init for each book.
	 */
	private HashMap<String, TOCItem> mTocHashMap;
	
	private int chapter_pagecount = 0;
	
	private int currentpage = 0;
	
	private float webviewHeight = 0;

	private float webviewWidth = 0;
	
	private float webviewContentWidth = 0;

	private boolean isReaderIsRunning;
	
	private boolean bookintialized = false;
	
	private List<Integer> pageCountList;
	
	private Security mSecurity;
	
	private CatalogItem mBookitem;

	private EPUPReader mEpupReader;

	private ServiceClient mController;
	
	private Context context;
	

	/**
	 * Initializes the controller, context, security module and the TOC lookup.
	 */
	private EPUBManager() {
		// The context field has not been assigned yet, so getInstance receives null here. The next
		// line then takes the context from the controller, and the security module and content
		// resolver calls later use that context.
		mController = BookstoreClient.getInstance(context);
		context = mController.getContext();
		mSecurity = SecurityProvider.getSecurityModule(context, 0);
		mTocHashMap = new HashMap<String, TOCItem>();
	}

	/**
	 * Getter for EPUBManager singleton
	 * 
	 * @return <EPUBManager> global singleton
	 */
	public static EPUBManager getInstance() {
		if (epubManager == null) {
			epubManager = new EPUBManager();
		}
		return epubManager;
	}

	/**
	 * Parses the extracted EPUB of the given book item and populates the book,
	 * TOC items and chapters.
	 * 
	 * @param bookItem
	 *            the book to open
	 * @param task
	 *            the task reading the book
	 */
	public void init(CatalogItem bookItem, ReaderActivity.ReadBook task) throws Exception {
		if (Logger.isDebugLevel()) {
		}
		this.mBookitem = bookItem;
		// The book must already be extracted: parsing reads from this folder, and every path
		// method builds on it.
		this.cacheDirectory = Utility
				.getExtractedBookPath(bookItem, context);
		
		if (Logger.isDebugLevel()) {
			Logger.debug(getClass(), " Extracting EPUB " + this.cacheDirectory);
		}
		mBookitem.getDownloadedFileLocation();

		ExtractEpub extractEpub = new ExtractEpub(cacheDirectory);
		book = extractEpub.parseBook(cacheDirectory);
		// items and chapters must be assigned before updateTOCItemFromSpineList, which searches
		// both. With no table of contents, items and chapters are cleared and chapterCount is 0.
		mTocHashMap.clear();
		if(book.getTableOfContents()!=null){
		items = book.getTableOfContents().getItems();
		chapters = book.getContent().getManifest().getBookcontentsItems(); 
		updateTOCItemFromSpineList(book.getContent().getSpine().getItemrefs());
		// For example, a TOC with 10 items gives chapterCount 9, so valid 0-based indexes are 0 to
		// 9.
		chapterCount = items.size() - 1;
		}else{
		items = null;
		chapters = null;
		chapterCount = 0;
		}

		if (task.isCancelled()) {
		}
	
	}
	
	
	
	/**
	 * Maps each spine idref to the first TOC item whose href contains that manifest entry's href.
	 * The map is cleared by init before each book is opened. A spine idref missing from the
	 * manifest makes getTocForOPFID throw
	 * NullPointerException.
	 */
	private void updateTOCItemFromSpineList(List<Itemref> itemRef)
	{
		
		Logger.debug(getClass(), "updateTOCItemFromSpineList::" + itemRef.size());
		for(int i=0;i<itemRef.size();i++)
		{
		String idref=	itemRef.get(i).getIdref();
		// Null idrefs are skipped. An idref with no matching TOC entry gets no map entry, so
		// getTocItemFromOpfId returns null for it.
		if(idref!=null)
		{
			// For example, idref c1 with manifest href ch1.xhtml maps to the first TOC item whose
			// complete href contains ch1.xhtml, such as ch1.xhtml#s2.
			TOCItem tocitem=getTocForOPFID(idref);
			if(tocitem!=null)
			{
				Logger.debug(getClass(), "Tocitem is Href is  ::" + tocitem.getCompleteHref());
				Logger.debug(getClass(), "Tocitem is Title is::" + tocitem.getTitle());
				
				mTocHashMap.put(idref, tocitem);
					
			}
		}
		}
		
		
	}
	
	
	/**
	 * Getter for EPUB
	 * 
	 * @return <EpUB> the EPUB instance created from extracting the EPUB file.
	 */
	public  EPub getEPub() {
		return book;
	}
	public CatalogItem getShelfItem(){
		return mBookitem;
		
	}

	/**
	 * Returns the file URL of the content of a TOC item.
	 */
	public  String getFileSystemURL(TOCItem tocItem) {
		
		String rootpath = getRootPath();
		
		String filename =tocItem.getCompleteHref();
		String filePath =  rootpath + File.separatorChar + filename;
		
		return filePath;
	}
	
	/**
	 * Same as the TOC overload but uses the manifest item's href, which has no fragment.
	 */
	public  String getFileSystemURL(Item opfitem){
		
		String rootpath = getRootPath();
		
		String filename =opfitem.getHref();
		
		String filePath =  rootpath + File.separatorChar + filename;
		
		return filePath;
		
		
	}

	
	/**
	 * Getter for items
	 * 
	 * @return <List> pageList
	 */
	public  List<TOCItem> getItems() {
		return items;
	}

	/**
	 * Getter for chapter size(pageList.size())
	 * 
	 * @return and <int> size
	 */
	public  int getItemSize() {
		// Throws NullPointerException when the book had no TOC, because init leaves items null.
		return items.size();
	}
	
	
		
	public  String getRootPath() {
		
		String bookPath = book.getBookPath();
		
		// Builds a file URL ending in a separator and needs book, so it is valid only after init
		// or setEPUB.
		String path = "file:///"+  cacheDirectory + File.separatorChar + bookPath + File.separatorChar; 
		
		return path;
	}
	
	/**
	 * Plain file-system path without the file scheme, which getFileSystemUri extends with a TOC
	 * href.
	 */
	public  String getDirectoryPath() {
		return cacheDirectory + File.separator	+ book.getBookPath();
	}

	
	public  String getFileSystemUri(TOCItem toc) {
		
		System.out.println("Root file Path for Retail user ::"+getDirectoryPath());
		System.out.println("Filename for retail user book::"+toc.getCompleteHref());
		
		return getDirectoryPath() + File.separatorChar + toc.getCompleteHref();
		
	}

	/**
	 * Getter for the reader running flag
	 * @return <boolean> true if the reader is running.
	 */
	public boolean isReaderIsRunning() {
		return isReaderIsRunning;
	}

	/**
	 * Setter for the reader running flag.
	 * 
	 * @param isReaderIsRunning
	 *            <Boolean> the flag variable
	 */
	public void setReaderIsRunning(boolean isReaderIsRunning) {
		this.isReaderIsRunning = isReaderIsRunning;
	}

	public  TOCItem getNextChapter() {
		TOCItem toc = null;
		// At the last item the cursor stays put and null is returned. index is shared with
		// getPreviousChapter().
		if (items != null && !items.isEmpty() && index < items.size() - 1) {
			// From the initial -1, the first call returns item 0. With 10 items the last call
			// returns item 9, and further calls return null.
			index++;
			toc = items.get(index);
		}
		return toc;

	}

	public  TOCItem getPreviousChapter() {

		TOCItem toc = null;
		// Stops at item 0. From index 3 a call returns item 2, and at index 0 it returns null
		// without moving.
		if (items != null && !items.isEmpty() && index > 0) {
			index--;
			toc = items.get(index);
		}
		return toc;
	}

	public  void setEPUB(EPub book) {
		this.book = book;
	}

	public  int getChaptersCount() {
		return chapterCount;
	}

	/**
	 * Takes a 1-based index. With 10 items (chapterCount 9), 3 gives item 2, 12 gives item 9, and
	 * 0 or less gives item 0.
	 */
	public  TOCItem getNextChapter(int chapterIndex) {

		if ((chapterIndex > 0) && (chapterIndex <= chapterCount + 1)) {
			return items.get(chapterIndex - 1);
		} else if (chapterIndex > chapterCount + 1) {
			return items.get(chapterCount);
		}
		return items.get(0);
	}

	public  TOCItem getTocChapter(int chapterIndex) throws NullPointerException {
		try {
		// Takes a 0-based index. With chapterCount 9, 9 gives item 9, while 10 and -1 both give
		// item 0.
		if ((chapterIndex >= 0) && (chapterIndex <= chapterCount)) {
			return items.get(chapterIndex);
		} else if (chapterIndex > chapterCount) {
			return items.get(0);
		}
		return items.get(0);
		} catch (NullPointerException e) {
			if (Logger.isErrorLevel()) {
				Log.d(TAG, "TOC not available");
			}
			e.printStackTrace();
			throw e;
		}
	}
	
	public String getOpfIdFromTocIndex(int index){
		
		TOCItem toc = getTocChapter(index);
		String opfid = getOpfIdFromTocItem(toc);
		return opfid;
		
		
	}
	
	/**
	 * Returns an empty string when no manifest href is contained in the TOC href. The first match
	 * in manifest order wins.
	 */
	public String getOpfIdFromTocItem(TOCItem toc) {

		String opfid = "";
		String href = toc.getCompleteHref();
		for (int i = 0; i < chapters.size(); i++) {
			Item opfitem = chapters.get(i);
			if (href.contains(opfitem.getHref())) {
				opfid = opfitem.getId();
				break;
				
			}
		}
		return opfid;
	}
	
	/**
	 * Exact id comparison. Returns null when no manifest item has that id.
	 */
	public Item getOpfItem(String opfid){
		
		for (int i = 0; i < chapters.size(); i++) {
			Item opfitem = chapters.get(i);
			if (opfitem.getId().equals(opfid)) {
				return opfitem;
				}
		}
		return null;
	}
	
	/**
	 * Reads the map filled by init, with no search, so it costs nothing per call but sees only
	 * spine entries that matched a TOC item.
	 */
	public TOCItem getTocItemFromOpfId(String opfid){
		return mTocHashMap.get(opfid);
		
	}
	public TOCItem getTocForOPFID(String  opfId){

		Item opf = getOpfItem(opfId);

		TOCItem toc = null;

		Logger.debug(getClass(), "opf item url is" + opf.getHref());
		for (int i = 0; i < items.size(); i++) {
			toc = items.get(i);
			
			
			
			// Substring test on the complete href, so a TOC entry with a fragment still matches
			// its file. The first match in TOC order is returned.
			if (toc.getCompleteHref().contains(opf.getHref())) {
				
				System.out.println("Return result TOC  href"+toc.getCompleteHref());
				return toc ;

			}

		}
		return null;


	}
	public void setOpfId(String id){
		this.opfId=id;

	}

	public String getOpfId(){
		return opfId;
		
	}
	

	/**
	 * This and getPreviousChapter(String) return the same item: the one at the page number the TOC
	 * gives for the id.
	 */
	public  TOCItem getNextChapter(String id) {
		return items.get(book.getTableOfContents().getPageNumber(id));
	}

	public TOCItem getPreviousChapter(String id) {
		return items.get(book.getTableOfContents().getPageNumber(id));
	}

	/**
	 * Deletes children depth-first before the directory itself. It stops at the first failed
	 * deletion, leaving the rest in place, and returns true only when everything was removed.
	 */
	public boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public int getChapterindex() {
		return chapterindex;
	}

	public void setChapterindex(int chapterindex) {
		this.chapterindex = chapterindex;
	}
	
	   public List<EpubSelectionItem> getEpubHighLight(String bookid,String chapterid,int type)
	    {
	    	return mController.getSelectionList(bookid,chapterid,type);
	    	
	    }
	   
	   /**
	    * Scans the selection list and matches the creation date as an exact string. Returns null
	    * when the list is null or nothing matches.
	    */
	   public EpubSelectionItem getEpubSelectionItem(String bookid, String chapterid, String creation_date, int type){
		   
		   EpubSelectionItem notesobj = null;
		   List<EpubSelectionItem> list = mController.getSelectionList(bookid, chapterid, type);
		   for (int i = 0; list!= null && i < list.size(); i++) {
			   
			 notesobj = list.get(i);
			if( notesobj.getSelectionCreationDate().equals(creation_date))
			       return notesobj;
		}
		   return null;
	   }
	
	
	public void setSearchData(ArrayList<SearchData> search_data_list){
		this.search_data_list=search_data_list;
		
	}
	
	public ArrayList<SearchData> getSearchData(){
		return search_data_list;
	}
	
	public boolean getIsDropbox(){
		return isDropbox;
	}
	public void setIsDropbox(boolean isDropboxItem){
		
	this.isDropbox=isDropboxItem;	
		
	}
	public String getIvString() {
		return ivString;
	}
	public void setIvString(String ivString) {
		this.ivString = ivString;
	}
	public String getKeyString() {
		return keyString;
	}
	public void setKeyString(String keyString) {
		this.keyString = keyString;
	}
	public TOCItem getTocItem() {
		return tocitem;
	}
	public void setTocItem(TOCItem tocitem) {
		this.tocitem = tocitem;
	}
	public EPUPReader getActivity() {
		return activity;
	}
	public void setActivity(EPUPReader activity) {
		this.activity = activity;
	}
	
	
	public int getReaderMode() {
		return reader_mode;
	}
	public void setReaderMode(int mode) {
		this.reader_mode = mode;
	}

	
	public int getReaderNavigation() {
		return reader_navigation ;
	}

	/**
	 * Sets the reader navigation
	 * @param navigation
	 */
	public void setReaderNavigation(int navigation) {
		this.reader_navigation = navigation;
	}
	
	/**
	 * Gets book pages count
	 * @return
	 */
	public int getBookPageCount() {
		return book_pagecount;
	}
	
	/**
	 * Sets current book page count
	 * @param book_pagecount
	 */
	public void setBookPageCount(int book_pagecount) {
		this.book_pagecount = book_pagecount;
	}
	
	/**
	 * Get chapter page count
	 * @return
	 */
	public int getChapterPageCount() {
		return chapter_pagecount;
	}
	
	/**
	 * Sets current chapter page count
	 * @param chapter_pagecount
	 */
	public void setChapterPageCount(int chapter_pagecount) {
		this.chapter_pagecount = chapter_pagecount;
	}
	
	/**
	 * Get current page index.
	 * @return
	 */
	public int getCurrentpage() {
		return currentpage;
	}
	
	/**
	 * Sets current page index
	 * @param currentpage
	 */
	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}
	
	/**
	 * Get current webview height
	 * @return
	 */
	public float getWebviewHeight() {
		return webviewHeight;
	}
	
	/**
	 * Sets webview height
	 * @param webviewHeight
	 */
	public void setWebviewHeight(float webviewHeight) {
		this.webviewHeight = webviewHeight;
	}
	
	/**
	 * Get webviewwidth
	 * @return
	 */
	public float getWebviewWidth() {
		return webviewWidth;
	}
	
	/**
	 * Set webviewwidth
	 * @param webviewWidth
	 */
	public void setWebviewWidth(float webviewWidth) {
		this.webviewWidth = webviewWidth;
	}
	
	/**
	 * Checks tese needed parameters are initialized and stored for use
	 * @return
	 */
	public boolean isBookintialized() {
		return bookintialized;
	}
	
	/**
	 * Sets book initialized
	 * @param bookintialized
	 */
	public void setBookintialized(boolean bookintialized) {
		this.bookintialized = bookintialized;
	}
	
	public List<Integer> getPageCountList() {
		return pageCountList;
	}

	public void setPageCountList(List<Integer> pageCountList) {
		this.pageCountList = pageCountList;
	}
	
	public String decryptEpubBookPage(String filePath, String key, String ivString){
		
			// String.getBytes uses the platform default charset. AES needs a 16, 24 or 32 byte key
			// and CBC a 16 byte IV, or init throws an exception that is caught below and null is
			// returned.
			byte[] keyBytes = key.getBytes();
			byte[] ivBytes = ivString.getBytes();
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
			IvParameterSpec ivParamSpec = new IvParameterSpec(ivBytes);
			
			InputStream finStream = null;
			try {
				// filePath is parsed as a Uri and opened through the content resolver, so it must
				// be a scheme the resolver accepts, such as content or file.
				finStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
				Cipher cipherInstance = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipherInstance.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParamSpec);
				CipherInputStream cipherInputStream = new CipherInputStream(finStream, cipherInstance);
				ByteArrayOutputStream  byteArrayOS = new ByteArrayOutputStream();
				byte[] decodedByteChunk = new byte[4096];
				// The decrypted page is read in 4096-byte chunks into memory. The cipher stream
				// strips PKCS5 padding when the input ends.
				int bytesAvailable = cipherInputStream.read(decodedByteChunk);
				while(bytesAvailable != -1) {
					byteArrayOS.write(decodedByteChunk, 0, bytesAvailable);
					bytesAvailable = cipherInputStream.read(decodedByteChunk);
				}
				// Finish processing
				byte[] decodedData = byteArrayOS.toByteArray();
				byteArrayOS.close();
				cipherInputStream.close();
				// Decodes with the platform default charset.
				return new String(decodedData);
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (finStream != null) {
					try {
						finStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		
		// Reached when any caught exception occurs, including a missing file. Callers get null
		// instead of an exception.
		return null;
	}
	
	@Deprecated
	public void saveCoverPath(EPub book){
	}
	
	public void setReaderInstance(EPUPReader epupReader) {
		
		 mEpupReader=epupReader;	
		
	}
	
	public EPUPReader getReaderinstance(){
		return mEpupReader;
	}
	
	public float getWebviewContentWidth(){
		
		
		return webviewContentWidth;
		
	}
	
	public void setWebviewContentWidth(float mWebviewWidth){
		
		
		this.webviewContentWidth = mWebviewWidth;
		
	}
	
	
    public EpubSelectionItem isAlreadyBookmarked(String bookid,String chapterid,String page)
    {
    	Logger.debug(getClass(),"The bookmarked value is bookid"+bookid+" the chapter id"+chapterid+" page number is"+page);
    	// The selection type is fixed at 3 here, whereas getEpubHighLight lets the caller choose
    	// it.
    	return mController.isBookmarkExist(bookid,chapterid, page, 3);
    
    	
    }
    
    
    
	public int addEpubSelection(EpubSelectionItem highlightitem){
		
		return mController.addEpubSelection(highlightitem);
		
	}
	
	public EpubSelectionItem getEpubSelectionItem(Integer selectionId){
		
		return mController.getEpubSelectionItemfromTable(selectionId);
		
	}
	
	public void updateEpubSelection(EpubSelectionItem highlightitem){
		
		mController.updateEpubSelection(highlightitem);
		
		
	}
	public void deleteEpubSlectionItem(Integer epubSlectionId){
		
		mController.deleteEpubSelection(epubSlectionId);
	}
	public List<EpubSelectionItem> getAllHighLight(String bookid,String chapterid){
		
	
		// Returns the notes and highlights for one chapter of one book as the controller supplies
		// them.
		return mController.getAllEpubNotesAndHighlights(bookid,chapterid);
		
	}
	
	public EpubSelectionItem getLastSyncPage(String bookId){
		return mController.getLastReadSyncPage(bookId);
}	
	public String getCacheDirectory(){
		return cacheDirectory;
	}
}
