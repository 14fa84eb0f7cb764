/*
 * Supplies bookshelf rows to a list: it fetches one page of shelf items from the service client,
 * and each row view lays out pageColumnCount cover cells for the items at that row's positions.
 * The paging methods (moveNext, movePrevious, refreshPage) and the sort and filter methods change
 * offset, sortBy, keyword or filter, refetch the page through fetchData, and notify registered
 * observers so the list redraws. Taps and long presses on covers go to the inner listener. It
 * opens downloaded books in a reader, asks about stopping or dequeuing downloads, or broadcasts
 * download intents. Delete confirmations end in the client's deleteBook. Download failure alerts
 * in getView depend on the ItemId and Connection strings, which are set through public setters.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.PDFReader;
import com.zendanor.bowker.android.reader.common.Utility;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bookstore.view.CoverAd;
import com.zendanor.client.android.bookstore.view.ShelfView;
import com.zendanor.client.android.bsa.dao.StorageFactory;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookshelfAdapter implements BaseAdapter {

	private ServiceClient client;
	private Context context;
	/**
	 * Number of rows, computed as pageItemCount / pageColumnCount; for example 12 items in 4
	 * columns gives 3 rows, and integer division drops any partial row.
	 */
	private int viewCount;
	/**
	 * Size of the currently fetched page, which can be smaller than pageItemCount on the last
	 * page.
	 */
	private int itemsCount;
	private int pageColumnCount;
	private int pageItemCount;
	/**
	 * Overwritten by every fetchData with the count for the current sort, keyword and filter.
	 */
	private int totalCount;
	/**
	 * currentPage is 1-based and offset is the index of the page's first item; moveNext and
	 * movePrevious change them together.
	 */
	private int currentPage = 1;
	private int offset;
	private int sortBy;
	private String keyword;
	private String filter;
	private boolean deleteMode;
	/**
	 * Created on the first delete-icon tap and only returned by getMarkedDeleteItems, so it can be
	 * null.
	 */
	private List<ShelfItem> deleteList;
	/**
	 * Items confirmed through the listener's three-argument dialog, each added at most once;
	 * deleteDownloadedItem clears it.
	 */
	private List<ShelfItem> concurrentList;
	/**
	 * Keyed by item id and read by getCoverColl; this class only reads it.
	 */
	public Map<String,View> coverAdCollection;
	public List<ShelfItem> items;
	private String DownloadUrl;

	/**
	 * Observers come through registerDataSetObserver; refetches call notifyChanged and delete-mode
	 * changes call notifyInvalidated.
	 */
	public final DataSetObservable dataObservable = new DataSetObservable();
	/**
	 * Used as each cell's layout height; the deprecated constructor leaves it at -1, which Android
	 * layout params treat as MATCH_PARENT.
	 */
	private int maxRowHeight = -1;
	/**
	 * Reassigned for every cell in getView; the listeners capture the item, not this field.
	 */
	RelativeLayout column;
	/**
	 * ItemId and Connection are compared in getView's status-6 branch to decide whether and which
	 * failure alert to show.
	 */
	private String ItemId = "itemId12";
	private String Connection = "networkerror";
	/**
	 * @deprecated
	 */
	@Deprecated
	public BookshelfAdapter(Context context, ServiceClient client) {
		// Column count and page size come from inflating the row layout with no parent, and
		// maxRowHeight stays at -1.
		this.client = client;
		this.context = context;
		// Not recommended, as it might have wrong values for the parameters.
		ShelfView rootView = (ShelfView) LayoutInflater.from(context).inflate(
				R.layout.store_bookshelf_row, null);
		this.pageColumnCount = rootView.getColumnCount();
		this.pageItemCount = rootView.getPagesize();
		init();
	}

	public BookshelfAdapter(Context context, ServiceClient client,
			int pageItemCount, int columns, int rowHeight) {
		// The column count must be nonzero, because init divides by it.
		this.client = client;
		this.context = context;
		this.pageColumnCount = columns;
		this.pageItemCount = pageItemCount;
		this.maxRowHeight = rowHeight;
		init();
	}

	private void init() {
		// This count is replaced straight away, because fetchData stores the category count for
		// the current sort and filter.
		totalCount = client.getBookselfItemsCount();
		viewCount = pageItemCount / pageColumnCount;
		// offset is still 0 here, so the first page is loaded.
		fetchData(offset);
		concurrentList = new ArrayList<ShelfItem>();
		coverAdCollection=new HashMap<String,View>();
		
	}

	/**
	 * Loads the total and one page of up to pageItemCount items starting at the given item index,
	 * using the current sortBy, keyword and filter, and replaces items.
	 */
	private void fetchData(int requestOffset) {
		int Shelfcategorycount = client.getShelfCategoryCount(sortBy, keyword, filter);
		setTotalCount(Shelfcategorycount);
		items  =client.getBookselfItems(requestOffset, pageItemCount,sortBy, keyword, filter);
		itemsCount = items.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * Returns rows, not items; each row holds pageColumnCount covers.
	 */
	@Override
	public int getCount() {
		return viewCount;
	}

	public void deleteDownloadedItem() {
		// Empties the list of items queued through the confirm dialog.
		concurrentList.clear();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			try {
				ShelfItem item = items.get(i);
				if (item.getDownloadStatus() ==2 || item.getDownloadStatus() == 6) {
					List<String> deleteDownloadedItem = new ArrayList<String>();
					deleteDownloadedItem.add(item.getId());
				}
	
			} catch (Exception e) {
				
				System.out.println("Exception*******" + e);
			}
		}

	}
	 /**
	  * Passes the id and file location to the client; any exception shows an error dialog naming
	  * the book.
	  */
	 public void deleteDownloadedBook(ShelfItem bookItem) {
		try {
			client.deleteBook(bookItem.getId(),bookItem.getDownloadedFileLocation());

		} catch (Exception e) {
			
			System.out.println("Exception*******" + e);
			showAlertMessage("'" + bookItem.getName() + "' could not be deleted.",
					context.getString(R.string.error_alertbox_heading));
		}
	    }

	/**
	 * Rows do not map to single items, so there is no item or id to return.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * These are set separately; moveNext relies on offset being (currentPage - 1) * pageItemCount.
	 */
	public void setCurrentPage(int page) {
		currentPage = page;
	}

	public void setOffSet(int offset) {
		this.offset = offset;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Inflates a new row on every call without reusing convertView, and fills it with one cell per
	 * column.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		TableRow.LayoutParams params;
		final LinearLayout rootView;
		final LinearLayout parentView;
			parentView=(LinearLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.store_bookshelf_row, null);			
			rootView =(LinearLayout) parentView.getChildAt(0);
			rootView.setPadding(10, 10, 10, 10);
			for (int j=0; j < pageColumnCount; j++) {
				System.out.println("pageColumnCount" + pageColumnCount);
				// Index into items for this cell; for example, with 3 columns, row 2 and column 1
				// give 7.
				int pageColumnPosition = pageColumnCount * position + j;
				column = (RelativeLayout) LayoutInflater.from(parent.getContext())
						.inflate(R.layout.bookshelf_item, null);
				CoverAd coverAd = (CoverAd) column
						.findViewById(R.id.bookshelf_item_booktemplate);
				coverAd.setContainerHeight(320);
				coverAd.setContainerWidth(220);
				
				
				// Blank cells needed to finish a short last row; 7 items in 3 columns give 3 - 1 =
				// 2. Trace for row 2: column 0 is item 6, then column 1 reaches index 7 and adds 2
				// invisible cells, so the row still has 3 cells.
				int pageEmptyColoum = pageColumnCount - (itemsCount % pageColumnCount);
				
				// Past the last item: fill the rest of the row with invisible placeholders
				if(itemsCount<=pageColumnPosition)
				{							
				
				for(int i=0;i<pageEmptyColoum;i++)
				{
				    coverAd.setCover(null);
					column = (RelativeLayout) LayoutInflater.from(parent.getContext())
							.inflate(R.layout.bookshelf_item, null);					
				    TableRow.LayoutParams paramsa = new TableRow.LayoutParams(0, maxRowHeight, 1f);
					paramsa.setMargins(3, 3, 3, 3);
					column.setLayoutParams(paramsa);
					column.setVisibility(View.INVISIBLE);		
					rootView.addView(column);
					// With no items at all, a single invisible cell is added and the column loop
					// stops.
					if(itemsCount==0)
					break;
				}
				break;
				}
				Log.i("", "getView else:start");
				// This index is always below itemsCount, because larger indexes take the branch
				// above.
				final ShelfItem item = items.get(pageColumnPosition);
				
				// Zero width with weight 1 splits the row evenly between the cells, at height
				// maxRowHeight.
				params = new TableRow.LayoutParams(
						0, 
						maxRowHeight, 
						1f);
				params.setMargins(3, 3, 3, 3);
				column.setLayoutParams(params);				
				rootView.addView(column);
				column.getId();
    			if (item.getMediumImageURI() != null) {
					// The cover is read from the local path of the stored URI. A missing or
					// unreadable file prints a stack trace and leaves the cell without a decoded
					// cover.
					Uri uri = Uri.parse(item.getMediumImageURI());
					try {
						
						FileInputStream coverStream = new FileInputStream(uri.getPath());
						try {
							Bitmap b1 = BitmapFactory
									.decodeStream(coverStream);				
							
							coverAd.setCover(b1);
							System.gc();
						} finally {
							coverStream.close();
						}
					}  catch (FileNotFoundException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no local image, it asks for a download by broadcast, limited to this
					// app's package by setPackage.
					Intent medium_image_intent = new Intent(
							"com.zendanor.aspen.android.bookstore.downloadimage");

					medium_image_intent.putExtra("download.book.id",
							item.getId());
					medium_image_intent.putExtra("catalog.image.type",
							2);
					medium_image_intent.putExtra("catalog.image.url",
							(item.getMediumImageDownloadURL()));
					medium_image_intent.setPackage(context.getPackageName());

					context.sendBroadcast(medium_image_intent);
				}
				// A tap goes to the listener's download path; a long press opens the delete
				// confirmation, whose OK calls deleteDownloadedBook.
				coverAd.setOnClickListener(new BookshelfListener(
						BookshelfListener.ACTION_DOWNLOAD, item));

				coverAd.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						showAlertMessage(context
								.getString(R.string.delete_confirmation_msg_prefix)
								+ " '"
								+ item.getName()
								+ "' "
								+ context
										.getString(R.string.delete_confirmation_msg_suffix),
								"Confirmation", item);
						return true;
					}

				});

				// Status 3 shows the progress view at the item's percentage out of 100, status 5
				// shows the waiting state, and status 2 clears it.
				if (item.getDownloadStatus() == 3) {
					
					coverAd.setWaiting(false);
					coverAd.setShowDownloadProgressView(true);
					coverAd.setMaxDownloadProgress(100);
					coverAd.setMinDownloadProgress(item.getDownloadPercentage());
				} else if (item.getDownloadStatus() == 5) {
					
					coverAd.setWaiting(true);
					coverAd.setShowDownloadProgressView(false);
				} else if (item.getDownloadStatus() == 2) {
					
					coverAd.setWaiting(false);
				}
				
					else if (item.getDownloadStatus() == 6) {
					
					
					// Report a failed download only once for the item that failed
					if(getItemId().equals(item.getId()))
					{
					// Later redraws of this item no longer match, so the alert appears once for
					// each setItemId call with this item's id.
					setItemId("error");
				
					if(getConnectionId().equals("downloadnu"))
					{
					
				    	coverAd.setWaiting(false);
					    coverAd.setShowDownloadProgressView(false);
					 showAlertMessage(context
						.getString(R.string.error_download),
						context.getString(R.string.error_alertbox_heading));
					}
					else if(getConnectionId().equals("connection"))
					{
				   
						showAlertMessage(context
								.getString(R.string.error_network),
								context.getString(R.string.error_alertbox_heading));
					}
					else if(getConnectionId().equals("fileNotFoundException"))
					{				    
					
						showAlertMessage(context
								.getString(R.string.error_file_not_found),
								context.getString(R.string.error_alertbox_heading));
					}
					// After this reset none of the three reasons match until setConnectionId is
					// called again.
					setConnectionId("xyzerror");
					}
					
				}
				// Only statuses 3 and 4 keep the progress view; all others hide it.
				if (item.getDownloadStatus() == 3
						|| item.getDownloadStatus() == 4) {
					
					System.out.println("getDownloadPercentage()=*****  "+item.getDownloadUrl());
				}
				else {
					
					coverAd.setShowDownloadProgressView(false);
				}

				// Every item not at status 2 gets alpha 60 on its cover.
				if (item.getDownloadStatus() != 2) {
					coverAd.setAlpha(60);
				}

				ImageView delete = (ImageView) column
						.findViewById(R.id.bookshelf_item_delete);
				// The delete icon appears only in delete mode and only for status 2 items, and its
				// listener uses action 0 (ACTION_DELETE).
				if (deleteMode &&  item.getDownloadStatus() == 2) {
					delete.setVisibility(View.VISIBLE);					
					delete.setOnClickListener(new BookshelfListener(0, item));
				} else {
					delete.setVisibility(View.GONE);
				}

			}
			Log.i("", "getView else:end");
			
		// Returns the inflated outer layout; the cells were added to its first child.
		return parentView;
	}
	/**
	 * A non-cancelable dialog with a single OK; onClick uses it for offline messages.
	 */
	public void showAlert(String msg,String title) {

		
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg).setCancelable(false).setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog , int id)
			{
				dialog.dismiss();
			}
		
		});
		AlertDialog alert=builder.create();
		alert.show();
	
	}
	/**
	 * True when the active network is connected or connecting; a missing network or any exception
	 * gives false.
	 */
	boolean isOnline() {
		boolean status=false;
	try{
		ConnectivityManager cm =
			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	    	status= true;
	    }
	}catch(Exception e){
	   e.printStackTrace();
	   
	}
	    return status;
	}

	/**
	 * A non-cancelable information dialog whose only button closes it.
	 */
	public void showAlertMessage(String msg, String alertTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(alertTitle);
		builder.setMessage(msg).setCancelable(false).setNegativeButton(
				R.string.txt_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * One instance per cover or delete icon; it holds the item and the action, 0 for delete or 1
	 * for download.
	 */
	class BookshelfListener implements View.OnClickListener {
		public static final int ACTION_DELETE = 0;
		public static final int ACTION_DOWNLOAD = 1;
		private ShelfItem item;
		private int action;

		public BookshelfListener(int action, ShelfItem item) {
			this.item = item;
			this.action = action;
		}

		/**
		 * Routing: a delete action asks to delete. Statuses other than 6, 7 and 8 open, stop or
		 * dequeue depending on status. Statuses 6, 7 and 8 start a download when not in delete
		 * mode.
		 */
		public void onClick(View v) {
			if (action == ACTION_DELETE) {
				if (Logger.isDebugLevel()) {
					Logger.debug(getClass(),
							" Sending Bookself Item delete Intent =" + v.getId());

				}				
				// Created here so getMarkedDeleteItems returns a list after the first delete tap.
				if (deleteList == null) {
					deleteList = new ArrayList<ShelfItem>();
				}
				BookshelfAdapter.this.showAlertMessage(context
						.getString(R.string.delete_confirmation_msg_prefix)
						+ " '"
						+ item.getName()
						+ "' "
						+ context
								.getString(R.string.delete_confirmation_msg_suffix),
						"Confirmation", item);

			} 
			else if (item.getDownloadStatus() != 7
					&& item.getDownloadStatus() != 8 && item.getDownloadStatus() != 6) {
				if (item.getDownloadStatus() == 2) {
						// Sent before the format check, so it also goes out for unsupported files.
						downloadImageShelfConfigFile(item.getId());
						if(item.isPDF()){
						if (!deleteMode) {
							System.out.println("itemid...shelf"+ item.getId());
							 Toast.makeText(context, "Opening book pdf ", 1000)
                             .show();
							 
							System.out.println("Inside On Post Execute  PDF Block");
							// The VIEW intent gets the file URI, but setClass sends it straight to
							// PDFReader.
							File file = new File(item.getDownloadedFileLocation());
							Uri path = Uri.fromFile(file);
							Intent intent = new Intent(Intent.ACTION_VIEW, path);	
							
							   Bundle extras = new Bundle();
							   // The cast needs the adapter's context to be an Activity; any other
							   // context throws ClassCastException here.
							   extras.putFloat("app_brightness", Utility.getDeviceBrightness((Activity)context));

						 
                                  intent.setClass(context, PDFReader.class);
                             
           						  intent.putExtras(extras); 					
  							      intent.putExtra("ReaderConstants.BOOK_ID", item.getId());
                                  intent.putExtra("book-name",item.getName());
                                  intent.putExtra("filepathbsa",item.getDownloadedFileLocation());
							      context.startActivity(intent);
							     
						} else {
							// In delete mode, tapping a downloaded book asks to delete it instead
							// of opening it.
							BookshelfAdapter.this.showAlertMessage(
									context.getString(R.string.delete_confirmation_msg_prefix)
											+ " '" + item.getName()
											+ "' "
											+ context
													.getString(R.string.delete_confirmation_msg_suffix),
									"Confirmation", item);
						}
						
						}else if(item.isEPUB()){
						if (!deleteMode) {
									
							

							Toast.makeText(context, "Opening book ", 1000)
							.show();
							
							Intent intent = new Intent();
							intent.setClass(context, ReaderActivity.class);
							// REORDER_TO_FRONT brings a running ReaderActivity forward instead of
							// starting another; the item goes in under two keys, along with its
							// id.
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("com.zendanor.aspen.android.bookstore.reader.shelf", item);

							intent.putExtra("app.bookid", item.getId());
							intent.putExtra("app.mybookshelfitem",item);
							context.startActivity(intent);
						} else {
							BookshelfAdapter.this.showAlertMessage(
									context.getString(R.string.delete_confirmation_msg_prefix)
											+ " '" + item.getName()
											+ "' "
											+ context
													.getString(R.string.delete_confirmation_msg_suffix),
									"Confirmation", item);
						}
						
						}else {

							// Downloaded files that are neither PDF nor EPUB only show a toast.
							Toast
									.makeText(
											context,
											context.getResources().getString(R.string.file_not_supported),
											Toast.LENGTH_SHORT).show();

						}
				} else if (item.getDownloadStatus() == 3 && !deleteMode) {
					
						// Offline gives a network alert; online asks whether to stop the download.
						if (!isOnline()) 
						{
							showAlert(context.getResources().getString(R.string.network_not_available),
							context.getResources().getString(R.string.network));
						} else 
						{
							String stpmsg = context.getString(R.string.stop_download_confirmation_msg_prefix)
							+ " '"
							+ item.getName()
							+"' "
							+ context.getString(R.string.stop_download_confirmation_msg_suffix);
							showStop(stpmsg,	context.getResources().getString(R.string.alert));	
						} 				
								
				} else if (item.getDownloadStatus() == 5 && !deleteMode
						&& client.getDownloadBasket() != null
						&& client.getDownloadBasket().concurrentQueue.contains(item.getId())) {

						// Take a waiting book out of the download queue
						client.getDownloadBasket().concurrentQueue.remove(item.getId());

						// The status is set to 7 with progress 0, so a later tap on this book
						// takes the download branch below.
						StorageFactory.getInstance(context).getStorage().updateDownloadStatus(item.getId(), 7, 0, null);

						Intent i = new Intent("com.zendanor.aspen.android.bookstore.refresh.ui");

						// Asks the UI to refresh so the cover shows the new status.
						context.sendBroadcast(i);

				}
			} else if (!deleteMode) {

						Logger
								.debug(
										getClass(),
										" Sending Bookself Item  file downlaod Intent ="
												+ v.getId());

						// The download is broadcast only when a network is active or connecting.
						if (!isOnline()) { 
							
							
							  showAlert(context.getResources().getString( R.string.network_not_available),
							  context.getResources().getString( R.string.network));
							 
			
							 }
						else{
						// The whole ShelfItem is the extra, and the broadcast stays inside this
						// app's package.
						Intent download_intent = new Intent(
								"com.zendanor.aspen.android.bookstore.downloadbook");
						download_intent.putExtra("book.id",
								item);
						download_intent.setPackage(context.getPackageName());
						context.sendBroadcast(download_intent);
						
						// Records an analytics event carrying the book id.
						Map<String, String> map = new HashMap<String, String>();
				    	map.put("BOOK_ID", item.getId());
				    	FlurryImpl.recordAnalytics("BOOK_DOWNLOAD", map);						
						}

			}
		}
		 
		/**
		 * The OK handler is empty; the AlertDialog button still closes the dialog.
		 */
		public void showAlertMessage(String msg, String alertTitle) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(alertTitle);
			builder.setMessage(msg).setCancelable(false).setPositiveButton(
					R.string.txt_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		/**
		 * On OK, stops only when this item's id is the head of the client's download queue; items
		 * further back are not affected.
		 */
		public void showStop(String msg, String alertTitle) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(alertTitle);
			builder.setMessage(msg).setCancelable(false).setPositiveButton(
					R.string.txt_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Stop only if this book is the one currently downloading
							if ((client.getDownloadBasket() != null)
									&& (client.getDownloadBasket().concurrentQueue
											.peek() != null)
									&& (item
											.getId()
											.equals(client.getDownloadBasket().concurrentQueue
													.peek()))) {
								client.getDownloadBasket().setStop(
										true, false);
							}
						}
					});
			builder.setNegativeButton(R.string.txt_cancle, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog , int which) {
			dialog.dismiss();
			}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		/**
		 * On OK, adds the item to concurrentList unless already present, then broadcasts the
		 * download request within the app's package.
		 */
		public void showAlertMessage(String msg, String alertTitle,
				final View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(alertTitle);
			builder.setMessage(msg).setCancelable(false).setPositiveButton(
					R.string.txt_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (!concurrentList.contains(item)) 
							concurrentList.add(item);
							 
							  Intent download_intent = new Intent(
										"com.zendanor.aspen.android.bookstore.downloadbook");
								download_intent.putExtra("book.id",
										item);
								download_intent.setPackage(context.getPackageName());
								context.sendBroadcast(download_intent);
							  
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.txt_cancle, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog , int which) {
			dialog.dismiss();
			}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
		

		
	}

	static class ViewHolder {
		LinearLayout rootView;

	}

	private Context getContext() {
		return null;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Based on rows, so it is true only when viewCount is 0, not when the page has no items.
	 */
	public boolean isEmpty() {
		return viewCount == 0;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		dataObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataObservable.unregisterObserver(observer);
	}

	/**
	 * nextOffset is where the next page starts; with 12 per page and 30 in total, page 2 gives 24
	 * < 30, so offset becomes 24 and the page becomes 3, while page 3 gives 36 and nothing
	 * changes.
	 */
	public void moveNext() {
		int nextOffset =currentPage*pageItemCount; 
		if (nextOffset < totalCount) {
			offset += pageItemCount;
			fetchData(offset);
			currentPage = currentPage+1;
			dataObservable.notifyChanged();
		}
	}

	/**
	 * Works only from page 2 on; for example, offset 24 on page 3 becomes 12 on page 2.
	 */
	public void movePrevious() {
		if (currentPage > 1) {
			if(offset > 0 ){
			  offset = offset - pageItemCount; 
			}
			fetchData(offset);
			currentPage= currentPage-1;	 
			dataObservable.notifyChanged();
		}
	}

	/**
	 * Refetches the same offset, so sort and filter changes reload the current page position.
	 */
	public void refreshPage() {
		fetchData(offset);
		dataObservable.notifyChanged();
	}
	/**
	 * Redraws from the held page without refetching.
	 */
	public void refreshAdaper() {		
		dataObservable.notifyChanged();
	}

	/**
	 * Positions are 1-based; offset 12 with 7 items gives 13 through 19.
	 */
	public int getFirstPosition() {
		return offset + 1;
	}

	public int getLastPosition() {
		return (offset + itemsCount );
	}

	public int getTotalItemsCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	/**
	 * Invalidating makes the list rebuild its rows, so delete icons appear or disappear.
	 */
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		dataObservable.notifyInvalidated();
	}

	public void sortBy(int sortBy, String searchText) {
		this.sortBy = sortBy;
		this.keyword = searchText;
		// The three checks run in order and the last match wins: 0 gives null, 1 gives "one", 2
		// gives "two", and 3 passes all three and ends with "two". Any other value keeps the
		// previous filter.
		if (sortBy == 0 || sortBy==3)
			filter = null;
		if(sortBy==1|| sortBy==3)
			filter = "one";
		if(sortBy==2|| sortBy==3)
			filter = "two";
		refreshPage();
	}
	// A sortBy of 0 keeps the current sort order
	public void sortBy(int sortBy,String searchText,int currentIconSearch) {
		// The filter below is still taken from the argument, so 0 clears it while the stored sort
		// comes from currentIconSearch.
		if(sortBy==0){
			this.sortBy = currentIconSearch;
		}
		else{
			this.sortBy = sortBy;
		}
		
		this.keyword = searchText;
		if (sortBy == 0 || sortBy==3)
			filter = null;
		if(sortBy==1|| sortBy==3)
			filter = "one";
		if(sortBy==2|| sortBy==3)
			filter = "two";
		refreshPage();
	}
	/**
	 * Resets the sort to 0 and clears the keyword; filterBy 0 clears the filter, and any other
	 * value filters by the given text.
	 */
	public void filterByCategory(int filterBy, String filetrText) {
		sortBy = 0;
		keyword = null;
		if(filterBy == 0){
			filter = null;			
		}
		else {
			filter = filetrText;
		}
		refreshPage();
	}
	public void filterByCategory(int filterBy, String filetrText,int currentIconSearch) {
		// Same as above, except the sort is taken from currentIconSearch instead of being reset.
		sortBy = currentIconSearch;		
		keyword = null;		
		if(filterBy == 0){
			filter = null;
			
		}
		else {
			filter = filetrText;
		}
		refreshPage();
	}

	/**
	 * The delete confirmation used by long presses, delete icons and delete-mode taps; OK calls
	 * deleteDownloadedBook, and Cancel closes the dialog.
	 */
	public void showAlertMessage(final String msg, String alertTitle,
			final ShelfItem bookItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(alertTitle);
		builder.setMessage(msg).setCancelable(false).setPositiveButton(
				R.string.txt_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteDownloadedBook(bookItem);
					}
					
				});
		builder.setNegativeButton(R.string.txt_cancle, new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog , int which) {
		dialog.dismiss();
		}
		});

		
		
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Can be null until a delete icon has been tapped.
	 */
	public List<ShelfItem> getMarkedDeleteItems() {
		return deleteList;
	}
	
	/**
	 * Only recomputes the layout numbers and viewCount; items is not refetched and observers are
	 * not told until refreshPage or a notify call.
	 */
	public void update(int itrmsPerPage,int columnsPerPage, int maxRowHeight) {
		pageColumnCount = columnsPerPage;
		pageItemCount = itrmsPerPage;
		this.maxRowHeight = maxRowHeight;
		viewCount = pageItemCount / pageColumnCount;		
	}
	/**
	 * getView compares this value with each status-6 item's id.
	 */
	public void  setItemId(String it)
	{
		ItemId=it;
	}
	public String  getItemId()
	{
		return ItemId;
	}
	/**
	 * getView checks this value against three reasons and then resets it.
	 */
	public void  setConnectionId(String it)
	{
		Connection=it;
	}
	public String  getConnectionId()
	{
		return Connection;
	}
	

	/**
	 * Returns null when no view is stored for the id.
	 */
	@Override
	 public CoverAd getCoverColl(String itemId) {
		
		
		return (CoverAd)coverAdCollection.get(itemId);
	}
		
	/**
	 * Broadcasts the client's catalog record for the given book id.
	 */
	public void downloadImageShelfConfigFile(String bookId){
			Intent image_intent = new Intent("com.zendanor.aspen.android.bookstore.downloadimageshelf");
			image_intent.putExtra("book.id", client.getCatalogBook(bookId));
			context.sendBroadcast(image_intent);
	
	}
}
