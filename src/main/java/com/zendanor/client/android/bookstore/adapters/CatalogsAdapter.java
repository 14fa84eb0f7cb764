/*
 * Pages catalog items from the service client into rows of book tiles for a list view, and turns
 * taps on a tile into a book-details, download or reading action. The query state (sort type,
 * keyword and category filter) and the offset select one page. fetchData pulls that page's items
 * and the query's total count, and getView splits the items into rows of pageColumnCount tiles.
 * Paging, sorting and filtering calls each change that state, fetch again and notify the
 * registered observers. The inner click listener reads the item's download status and the sign-up
 * state to pick between a download broadcast, opening a reader or showing book details.
 */
package com.zendanor.client.android.bookstore.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.PDFReader;
import com.zendanor.bowker.android.reader.common.Utility;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.activity.BookInfo;
import com.zendanor.client.android.bookstore.activity.StoreHome;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bookstore.view.CoverAd;
import com.zendanor.client.android.bookstore.view.RowLayout;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the BaseAdapter interface of its own package rather than extending Android's widget
 * class, so observers are kept in a local DataSetObservable.
 */
public class CatalogsAdapter implements BaseAdapter
{

	/**
	 * Number of catalog items fetched per page; it is also the step by which moveNext and
	 * movePrevious shift the offset.
	 */
	private int pageItemCount;
	/**
	 * Tiles per row; it is the divisor in getCount, getView, init and update, so it must not be
	 * zero.
	 */
	private int pageColumnCount;
	/**
	 * Row height given to each row's layout params; it stays -1, the layout value for fill parent,
	 * when the deprecated constructor is used.
	 */
	private int maxRowHeight = -1;
	private Context context;
	private ServiceClient client;
	/**
	 * 1-based page number; moveNext compares it against totalCount, and movePrevious acts only
	 * while it is above 1.
	 */
	private int currentPage = 1;
	/**
	 * Rows per page, pageItemCount / pageColumnCount; only isEmpty reads it.
	 */
	private int viewCount;
	/**
	 * Index of the current page's first item in the full result set; it starts at 0 and moves in
	 * steps of pageItemCount.
	 */
	public int offset;
	/**
	 * Items of the current page as returned by the client; itemsCount caches their number for row
	 * and index arithmetic.
	 */
	private List<CatalogItem> items;
	private int itemsCount;
	/**
	 * Result count for the current query, replaced on each fetch; it bounds moveNext.
	 */
	private int totalCount;
	public StoreHome storehome;

	/** Keeps track of all current registered observers. */
	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            Context to be used
	 * 
	 * @deprecated Use the other constructor.
	 */
	@Deprecated
	public CatalogsAdapter(Context context, ServiceClient client)
	{
		this.client = client;
		this.context = context;
		// Inflates a throwaway row only to read the column count and page size that the row layout
		// declares.
		RowLayout layout = (RowLayout) LayoutInflater.from(context).inflate(R.layout.store_catalogs_row, null, false);
		this.pageColumnCount = layout.getColumnCount();
		this.pageItemCount = layout.getPagesize();
		init();

	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context to be used
	 */
	public CatalogsAdapter(Context context, ServiceClient client, int pageSize, int columnCount, int maxRowHeight, StoreHome home)
	{
		this.client = client;
		this.context = context;
		this.pageColumnCount = columnCount;
		this.pageItemCount = pageSize;
		this.maxRowHeight = maxRowHeight;
		this.storehome=home;	
		init();

	}

	/**
	 * Initialization method
	 */
	private void init()
	{
		// fetchData overwrites this count straight away with the category count it stores.
		this.totalCount = client.getCatalogsCount();
		System.out.println("PAGE SIZE "+pageItemCount);
		System.out.println("PAGE SIZE "+pageColumnCount);
		// Integer division: 24 items in 4 columns gives 6 rows, and 3 items in 4 columns gives 0.
		viewCount = pageItemCount / pageColumnCount;
		// Runs during construction, while sortType, keyword and categoryFilter still hold their
		// defaults (0, null and null) and offset is 0.
		fetchData(offset);
	}

	/**
	 * Changes layout only: the loaded items are kept and not fetched again, so a new page size
	 * applies from the next fetch.
	 */
	@Override
	public void update(int pageSize, int columnCount, int maxRowHeight)
	{
		pageColumnCount=columnCount;
		pageItemCount=pageSize;
		this.maxRowHeight = maxRowHeight;

		viewCount = pageItemCount / pageColumnCount;
		
		mDataSetObservable.notifyChanged();

	}

	/**
	 * Loads one page starting at index with the current sort, keyword and filter, and stores both
	 * the query's total and the page's items. It notifies no observers; its callers do that.
	 */
	private void fetchData(int index)
	{
		int categorycount = client.getCategoryCount(sortType, keyword, categoryFilter);

		this.setTotalCount(categorycount);

		items = client.getCatalogs(index, pageItemCount, sortType, keyword, categoryFilter);
		// Needs a non-null list from the client.
		itemsCount = items.size();

		System.out.println("categorycount=>" + categorycount
	            + " itemsCount=>" + itemsCount);

	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public boolean isEnabled(int arg0)
	{
		return false;
	}

	/**
	 * Counts rows, not items, and rounds up so a partial last row still shows. For example, 10
	 * items in 4 columns give 2 full rows plus 1, so 3.
	 */
	@Override
	public int getCount()
	{
		int rowsOnPage = 0;

		if (itemsCount % pageColumnCount > 0)
			rowsOnPage = (itemsCount / pageColumnCount) + 1;
		else
			rowsOnPage = itemsCount / pageColumnCount;
		Log.d("","rowsOnPage"+rowsOnPage);

		return rowsOnPage;
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
	
		return 0;
	}

	@Override
	public int getItemViewType(int arg0)
	{
		return 0;
	}

	/**
	 * Builds a fresh row on every call and ignores convertView. For row position it lays out
	 * pageColumnCount tiles, each followed by a separator. Columns past the last item get
	 * invisible tiles, so every row keeps the same column widths.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		RowLayout rowLayout = (RowLayout) LayoutInflater.from(context).inflate(R.layout.store_catalogs_row, parent, false);
		// Every row gets the same height, maxRowHeight.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, maxRowHeight);
		rowLayout.setLayoutParams(params);

		// Zero width with weight 1 gives each tile an equal share of the row.
		LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);          
		columnParams.setMargins(5, 5, 5, 5);

		for (int i = 0; i < pageColumnCount; i++)
		{
	        String Extrastring="";

			View itemView=LayoutInflater.from(context).inflate(R.layout.catalog_item_layout, null);
			itemView.setLayoutParams(columnParams);
			final ImageView img = (ImageView)itemView.findViewById(R.id.store_home_body_book_image);


			// Index into the current page: with 4 columns, row 2 column 1 is item 9.
			int itemNo = pageColumnCount * position + i;

			// Blank slots in the last row: 10 items in 4 columns leave 4 - 2 = 2.
			int remainingItems=pageColumnCount-(itemsCount%pageColumnCount);

			

			// Past the last item, this branch appends the placeholders and ends the row, so the
			// loop's remaining columns are never built. With 10 items in 4 columns, row 2 shows
			// items 8 and 9, then itemNo 10 adds 2 invisible tiles.
			if(itemsCount<=itemNo)
			{
				// Fill the rest of the last row with invisible placeholders
				for(int k=0;k<remainingItems;k++)
				{
					itemView=LayoutInflater.from(context).inflate(R.layout.catalog_item_layout, null);
					itemView.setLayoutParams(columnParams);
					itemView.setVisibility(View.INVISIBLE);
					rowLayout.addView(itemView);
					// With no items at all, the row ends after a single placeholder.
					if(itemsCount==0) return rowLayout;

				}
				return rowLayout;
			}


			
			final CatalogItem item = items.get(itemNo);

			
			if (item.getThumbImageURI() != null)
			{

				// Only the path part of the thumbnail URI is used, and it is read as a local file.
				Uri imageFileURI = Uri.parse(item.getThumbImageURI());
				try 
				{
					FileInputStream fis = new FileInputStream(imageFileURI.getPath());
					Bitmap bi = BitmapFactory.decodeStream(fis);

					int height = 180;
					int width = 150;

					// Covers are scaled to a fixed 150 by 180 pixels, whatever the row height.
					Bitmap bScaledbi = Bitmap.createScaledBitmap(bi, width, height, true);

					if (bScaledbi == null)
					{
						img.setImageBitmap(bi);
					}
					else
					{
						img.setImageBitmap(bScaledbi);
					}

					fis.close();
					System.gc();
				} 
				catch (Exception e)
				{		
					// A read or decode failure is only printed, and the image view is left as
					// inflated.
					e.printStackTrace();
				}

			}
			else
			{
			    // No local cover yet: ask for it to be downloaded
				Intent intent = new Intent("com.zendanor.aspen.android.bookstore.downloadimage");
    			intent.putExtra("download.book.id", item.getId());
    			intent.putExtra("catalog.image.type", 1);    
    			intent.putExtra("catalog.image.url",item.getThumbImageDownloadURL());
    			// Limits the image-download broadcast to receivers in this app's own package.
    			intent.setPackage(context.getPackageName());
    			context.sendBroadcast(intent);
			
			}

			
			TextView title = (TextView) itemView.findViewById(R.id.store_home_book_title);

			if (item.getName() != null)
			{
				
				title.setText(item.getName());
			}
			
			 Map<String, String> extra = item.getExtraInfos();

		     Iterator<String> ite=extra.keySet().iterator();

		     

		    while(ite.hasNext()){
		     String key = ite.next();
		     String value =extra.get(key);
		     String entry=key+": "+value+"\n"; 
		     Extrastring = new StringBuilder(String.valueOf(Extrastring)).append(entry).toString();
		     
		    }
			
			TextView author = (TextView) itemView.findViewById(R.id.store_home_book_info_1);
			TextView others = (TextView) itemView.findViewById(R.id.store_home_book_info_2);

			// The first info line shows entry 0. The second shows entry 2 when there are three or
			// more entries, else entry 1, else entry 0 again.
			if (item.getExtraInfosTest()!= null && item.getExtraInfosTest().size()>0)
			{
				
				author.setText((CharSequence) item.getExtraInfosTest().get(0));
				
				if(item.getExtraInfosTest().size()>2)
				others.setText((CharSequence) item.getExtraInfosTest().get(2));
				else if(item.getExtraInfosTest().size()>1)
					others.setText((CharSequence) item.getExtraInfosTest().get(1));
				else others.setText((CharSequence) item.getExtraInfosTest().get(0));

			}
			
			


			View leftInfoPane = itemView.findViewById(R.id.store_home_book_info_leftpane);
			// The left pane always opens book details; what the button does depends on download
			// status, checked in BookItemListener at click time.
			leftInfoPane.setOnClickListener(new BookItemListener(BookItemListener.ACTION_BOOK_INFO,item));

			Button tap = (Button) itemView.findViewById(R.id.store_home_book_tap_text);
			tap.setOnClickListener(new BookItemListener(BookItemListener.ACTION_DOWNLOAD,item));

			// Status codes pick the button: 6 or 7 shows Download, 3 Downloading, 5 Waiting and 2
			// Read, each only when the user is signed up. Any other case stores the Buy label but
			// hides the button. The chosen label is also saved on the item through
			// setbuttonStatus.
			if ((item.getDownloadStatus() == 7 || item.getDownloadStatus() == 6) && client.isSignedUp())
			{
				tap.setVisibility(View.VISIBLE);
				item.setbuttonStatus(context.getResources().getString(R.string.txt_download));
				tap.setText(   item.getbuttonStatus());

			}
			else if(item.getDownloadStatus() == 3 && client.isSignedUp())
			{

				tap.setVisibility(View.VISIBLE);
				tap.setBackgroundResource(R.drawable.store_read_button_selector);
				item.setbuttonStatus(context.getResources().getString(R.string.btn_downloading));
				tap.setText(   item.getbuttonStatus());
			}    
			else if(item.getDownloadStatus() == 5 && client.isSignedUp())
			{

				tap.setVisibility(View.VISIBLE);
				item.setbuttonStatus(context.getResources().getString(R.string.waiting));
				tap.setText(  item.getbuttonStatus());
			}    
			else if(item.getDownloadStatus() == 2  && client.isSignedUp())
			{
				tap.setVisibility(View.VISIBLE);
				tap.setBackgroundResource(R.drawable.store_read_button_selector);
				tap.refreshDrawableState();
				item.setbuttonStatus("  "+context.getResources().getString(R.string.btn_read)+"  ");
				tap.setText(   item.getbuttonStatus());
			}    

			else
			{
				item.setbuttonStatus("  "+context.getResources().getString(R.string.btn_buy)+"  ");
				tap.setText(   item.getbuttonStatus());
				tap.setVisibility(View.INVISIBLE);
			}

			rowLayout.addView(itemView);
			// A separator 1 pixel wide follows each real tile, so a full row of 4 tiles holds 8
			// child views.
			View view = new View(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
			view.setLayoutParams(param);
			view.setBackgroundResource(com.zendanor.client.android.commons.R.color.grainsboro);
			rowLayout.addView(view);

		}

		return rowLayout;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isEmpty()
	{
		// True only when the page size is below the column count, so a page holds no rows; it does
		// not check whether any items were fetched.
		return viewCount == 0 ? true : false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		mDataSetObservable.unregisterObserver(observer);

	}

	@Override
	public void setCurrentPage(int page)
	{
		// Only stores the page number; nothing is fetched until a move or refresh call, and it
		// must match offset for moveNext's bound to hold.
		currentPage = page;
	}

	@Override
	public void setOffSet(int offset)
	{
		// Only stores the offset; call refreshPage to load the page there.
		this.offset = offset;
	}
	
	@Override
	public void moveNext()
	{
				
		// Advances only while the pages so far don't cover the total. With 24 per page and 30
		// results, page 1 checks 24 < 30 and moves to offset 24; page 2 checks 48 < 30 and stops.
		if ((currentPage * pageItemCount) < totalCount)
		{
			
			offset+=pageItemCount;		
			fetchData(offset);
			currentPage++;
			mDataSetObservable.notifyChanged();
		}
	}

	@Override
	public void movePrevious()
	{
		
		if (currentPage > 1)
		{
			// When the offset is already 0, the same page is fetched again while currentPage still
			// drops by one.
			if (offset > 0)
			{
				offset -= pageItemCount;
			}
			
			fetchData(offset);
			currentPage--;
			mDataSetObservable.notifyChanged();
		}
	}

	/**
	 * Fetches the page at the current offset again with the current query and notifies observers;
	 * every sort and filter call ends here.
	 */
	@Override
    public void refreshPage()
	{
		fetchData(offset);
		
	    mDataSetObservable.notifyChanged();
	}

	@Override
	public int getFirstPosition() {	 
		
		// 1-based index of the first item shown. Offset 0 gives 1 and offset 24 gives 25.
		return offset+1; 
	}

	@Override
	public int getLastPosition() {
		
		// 1-based index of the last item shown: offset 24 with 6 items gives 30.
		return offset+itemsCount;
	}

	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public int getTotalItemsCount() {		
		return totalCount;
	}
	
    private int sortType;
    private String keyword;
    private String categoryFilter;
    
    
	/**
	 * The filter checks run in order and each can overwrite the previous one: 0 clears the filter,
	 * 1 sets "one", 2 sets "two", and 3 passes all three checks and ends at "two". Any other value
	 * keeps the previous filter.
	 */
	@Override
	public void sortBy(int sortType , String keyword) {
		this.sortType = sortType;
		this.keyword  = keyword;
		if(sortType==0||sortType==3)
			categoryFilter = null;
		if(sortType==1||sortType==3)
			categoryFilter = "one";
		if(sortType==2||sortType==3)
			categoryFilter = "two";
		
		refreshPage();
	}
	
	/**
	 * Same as the two-argument form, except that a sortType of 0 stores currentSortOrder as the
	 * sort. The filter is still chosen from the sortType passed in, so 0 still clears it.
	 */
	@Override
	public void sortBy(int sortType , String keyword,int currentSortOrder) {
	   if(sortType==0){
	    this.sortType =currentSortOrder;
	    }
	   else
	    this.sortType = sortType;

	    this.keyword  = keyword;
	    if(sortType==0||sortType==3)
	     categoryFilter = null;
	    if(sortType==1||sortType==3)
	     categoryFilter = "one";
	    if(sortType==2||sortType==3)
	     categoryFilter = "two";

	    refreshPage();
	}


	/**
	 * Drops the sort and keyword, then sets the category filter, or clears it when filterType is
	 * 0. Offset and currentPage are kept, so the new query is read from the current offset.
	 */
	@Override
	public void filterByCategory(int filterType, String category) {
		sortType
	    = 0;
		keyword = null;
		if(filterType==0)
			categoryFilter = null;
		else categoryFilter = category;
		refreshPage();
	}
	/**
	 * Like the two-argument form, but it keeps currentSortOrder as the sort instead of resetting
	 * it to 0.
	 */
	@Override
	public void filterByCategory(int filterType, String category,int currentSortOrder) {
	    sortType = currentSortOrder;
	    keyword = null;
	    if(filterType==0)
	     categoryFilter = null;
	    else categoryFilter = category;
	    refreshPage();
	}
	
	/**
	 * Click handler bound to one item and one action; getView creates one per tile, and the item's
	 * status is read when the click happens.
	 */
	class BookItemListener implements View.OnClickListener
	{	  
		public static final int ACTION_DELETE = 0;
		public static final int ACTION_DOWNLOAD = 1;
		public static final int ACTION_BOOK_INFO = 2;

		private CatalogItem item;

		private int action;

		public BookItemListener(int action, CatalogItem item)
		{
			this.item = item;
			this.action = action;
		}

		/**
		 * The info action opens BookInfo and the delete action only logs. The download action
		 * branches on sign-up and status, and a user who is not signed up is always sent to
		 * BookInfo.
		 */
		@Override
		public void onClick(View v)
		{
			if (Logger.isDebugLevel())
			{
				Logger.debug(this.getClass(), " Sending Tap intent  =" + v.getId());
			}

			if (action == ACTION_BOOK_INFO)
			{
				if (Logger.isDebugLevel())
				{
					Logger.debug(this.getClass(), " Show Bookinfo ");
				}
				
				Intent bIntent = new Intent(context, BookInfo.class);
				bIntent.putExtra("app.bookid", item);

				context.startActivity(bIntent);

			}
			else if (action == ACTION_DELETE)
			{
				if (Logger.isDebugLevel())
				{
					Logger.debug(this.getClass(), " Sending Bookself Item delete Intent =" + v.getId());
				}

			}

			else if (client.isSignedUp())
			{		
				
					// Statuses 7, 3 and 6 start a download when the device is online, 2 opens the
					// downloaded file, 5 does nothing, and any other status opens the details
					// screen.
					if ((item.getDownloadStatus() == 7 || item.getDownloadStatus() == 3 || item.getDownloadStatus() == 6) )
					{
        	            if (!isOnline()) {
                            showAlert(context.getResources().getString(R.string.network_not_available), context.getResources().getString(R.string.network));
                        }
        	            else {
        	            
        	                Logger.debug(this.getClass(), " Sending Bookself Item  file downlaod Intent =" + v.getId());
        	                     
        	    		    // The whole item travels in a broadcast limited to this app's package,
        	    		    // and an analytics event with the book id follows.
        	    		    Intent intent = new Intent("com.zendanor.aspen.android.bookstore.downloadbook");

        	                intent.putExtra("book.id", item);
        	                intent.setPackage(context.getPackageName());
        	                context.sendBroadcast(intent);
        	                
        	                Map<String, String> flurryMap = new HashMap<String, String>();
        	    		    
        	    		    flurryMap.put("BOOK_ID", item.getId()); 
        	    		    FlurryImpl.recordAnalytics("BOOK_DOWNLOAD", flurryMap);
        	            }
					}
					else if (item.getDownloadStatus() == 2)
					{
	        			// PDFs open in PDFReader with the file as the view URI, plus extras for
	        			// brightness, book id, path and name.
	        			if(item.isPDF())
	    				{
                        //  *********Begin Open PDF file with Bowker Reader***********
			    			Toast.makeText(context, context.getResources().getString(R.string.opening_book), 1000).show();
					    	Bundle bundle=new Bundle();
					    	System.out.println("Inside On Post Execute  PDF Block");
				    		File pdffilepath = new File(item.getDownloadedFileLocation());
				    		Uri newuri= Uri.fromFile(pdffilepath);
				    		Intent sendIntent = new Intent(Intent.ACTION_VIEW,newuri);
				    		sendIntent.setClass(context, PDFReader.class);
				    		Bundle args = new Bundle();
				    		// Casts context to Activity to read the device brightness, so a PDF
				    		// can only be opened when the adapter was built with an Activity
				    		// context.
				    		args.putFloat("app_brightness", Utility.getDeviceBrightness((Activity)context));
				    		sendIntent.putExtras(args);
				    		sendIntent.putExtra("ReaderConstants.BOOK_ID", item.getId());
				    		sendIntent.putExtra("filepathbsa", item.getDownloadedFileLocation());
						    sendIntent.putExtra("book-name", item.getName());
						    sendIntent.putExtras(bundle);
				    	    context.startActivity(sendIntent);

                            //  *********End Open PDF file with Bowker Reader***********
		    			}	
	        			else if (item.isEPUB())
				    	  {
	        				Toast.makeText(context, "Opening book ", 1000).show();
				    		  Intent myIntent = new Intent();
				    		  myIntent.setClass(context, ReaderActivity.class);

				    		  // Brings an already running reader activity to the front instead of
				    		  // stacking a new one.
				    		  myIntent. setFlags(Intent. FLAG_ACTIVITY_REORDER_TO_FRONT);

					    	    myIntent.putExtra("com.zendanor.aspen.android.bookstore.reader.catalog", item.getId());
 							
					    	    myIntent.putExtra("app.bookid", item.getId());
					    	    myIntent.putExtra("app.mybookshelfitem", item);
				    	    context.startActivity(myIntent);

				    	  }
	        			else
	        			{
	        				// A downloaded file that is neither PDF nor EPUB only shows a toast.
	        				Toast.makeText(context, R.string.file_not_supported, 1000).show();
	        			}
					}
					else if (item.getDownloadStatus() == 5)
					{
						// Waiting for download: nothing to do
					}
					else
					{
						Intent bIntent = new Intent(context, BookInfo.class);
			        	bIntent.putExtra("app.bookid", item);

						context.startActivity(bIntent);
					}
				
				
			}           
			else
			{
				
				Intent bIntent = new Intent(context, BookInfo.class);
	        	bIntent.putExtra("app.bookid", item);

				context.startActivity(bIntent);
			
			}
		}

			 /**
			  * Shows a dialog that can't be cancelled, whose single OK button dismisses it; it is
			  * used when the device is offline.
			  */
			 public void showAlert(String message, String title)
		   {
			   
			AlertDialog.Builder alert    =    new    AlertDialog.Builder(context);
		   
			  alert.setTitle(title);
		   
			  alert.setMessage(message).setCancelable(false)
		   
			  .setPositiveButton(context.getResources().getString(R.string.password_ok),    new DialogInterface.OnClickListener()
			  {
		    	public void onClick(DialogInterface dialog, int id)
		    	{
		    	dialog.dismiss();
		         	}       
			   });
		       AlertDialog alertDialog = alert.create();
		       alertDialog.show();
		     } 
			  /**
			   * True when there is an active network that is connected or connecting; no active
			   * network or any exception gives false.
			   */
			  boolean isOnline() {
					try
					{
			        ConnectivityManager cm =
			            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			        NetworkInfo netInfo = cm.getActiveNetworkInfo();
			        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			            return true;
			        }
			    }
					catch( Exception ex ){
						ex.printStackTrace();
					}
			        return false;
			    }
		/**
		 * Same dialog as showAlert, but the OK is a negative button with a different label
		 * resource.
		 */
		public void showAlertMessage(String message, String title)
		{

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);

			builder.setMessage(message).setCancelable(false)
					.setNegativeButton(R.string.txt_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}       
					});

			AlertDialog alert = builder.create();
			alert.show();

			return;
		}

	} 
	
	/**
	 * Item id, cover lookup and connection id have no role in this adapter: the setters do nothing
	 * and the getters return null.
	 */
	@Override
	public void setItemId(String itemId)
	{
		
	}
	
	@Override
	public String getItemId()
	{
		return null;
	}
	
	@Override
	public CoverAd getCoverColl(String itemId)
	{
		return null;
	}
	
	@Override
	public void refreshAdaper()
	{
		
	}
	
	@Override
	public void setConnectionId(String connectionId)
	{
		
	}
	
	@Override
	public String getConnectionId()
	{
		return null;
	}
	/**
	 * Looks up the catalog book for id on the client and broadcasts it to request the image-shelf
	 * download.
	 */
	@Override
	public void downloadImageShelfConfigFile(String id) {
		Intent xmlIntent = new Intent("com.zendanor.aspen.android.bookstore.downloadimageshelf");
		xmlIntent.putExtra("book.id",client.getCatalogBook(id)); 
		context.sendBroadcast(xmlIntent);
	}


}
