/*
 * Shows the user's book shelf as a paged list, with a category label and a "first - last of total"
 * status line above it, and routes menu choices and view clicks to paging, search, sorting, sync,
 * dialogs and the store screen. createView(Bundle) wires up the views, creates or reuses a
 * BookshelfAdapter sized from the MultiPageListView's page geometry, and then calls
 * updateNavigationStatus, createView() and setNavigation in that order. Actions that change the
 * adapter's page or filter are followed by updateNavigationStatus and setNavigation, so the status
 * text and arrows match the new page. Leaving for the store goes through pause(), which finishes
 * this activity.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.adapters.BookshelfAdapter;
import com.zendanor.client.android.bookstore.asynctask.Sync;
import com.zendanor.client.android.bookstore.view.FullScreenDialog;
import com.zendanor.client.android.bookstore.view.MultiPageListView;

import org.emdev.utils.android.AndroidVersion;

public class Bookshelf extends BaseActivity {
	/**
	 * Swipe limits in pixels, computed in createView(Bundle) from density-independent amounts
	 * scaled by the screen's densityDpi; they hold 0 until that method runs.
	 */
	private int REL_SWIPE_THRESHOLD_VELOCITY;


	private int REL_SWIPE_MAX_OFF_PATH;


	private int REL_SWIPE_MIN_DISTANCE;
	private MultiPageListView listView;
	private BookshelfAdapter baseAdapter;
	private TextView navigationStatus;
	private TextView navigationStatus2;
	private FrameLayout bookshelfBorderLayout;
	private RelativeLayout bookshelfLayout;
	private ImageView bookshelfArrowleft;
	private ImageView bookshelfArrowright;
	private ImageView bookshelfButtonImage;
	private ImageView bookshelfArrowImage;
	boolean laststate,state;
	boolean rghtstate;
	private FrameLayout storeBorderLayout;
	private RelativeLayout storeLayout;
	private ImageView storeButtonImage;


	@Override
	protected void createView(Bundle savedInstanceState) {
		setContentView(R.layout.mybookshelf);
		navigationStatus = (TextView) findViewById(R.id.store_navigator_text1);
		navigationStatus.setText(catename);
		navigationStatus2 = (TextView) findViewById(R.id.store_navigator_text2);
		bookshelfLayout =  (RelativeLayout) findViewById(R.id.bookshelf_button_layout);
		bookshelfBorderLayout =  (FrameLayout) findViewById(R.id.bookshelf_button_border);
		bookshelfArrowImage =  (ImageView) findViewById(R.id.bookshelf_button_arrowimage);
		bookshelfButtonImage =  (ImageView) findViewById(R.id.bookshelf_button_imageview);
		bookshelfArrowleft = (ImageView) findViewById(R.id.store_page_leftnavigator);
		setleftArrow(bookshelfArrowleft);
		bookshelfArrowright = (ImageView) findViewById(R.id.store_page_rightnavigator);
		setrightArrow(bookshelfArrowright);
		storeLayout =  (RelativeLayout) findViewById(R.id.store_button_layout);
		storeBorderLayout =  (FrameLayout) findViewById(R.id.store_button_border);
		storeButtonImage =  (ImageView) findViewById(R.id.store_button_imageview);
		listView = (MultiPageListView) findViewById(R.id.mybookhelf_listview);
		// A re-created view keeps the existing adapter and its data, passing it only the list
		// view's current items per page, column count and row height; on the first run the adapter
		// is built and registered with the base activity through setAdapter.
		if (baseAdapter == null) {
			baseAdapter = new BookshelfAdapter(this, client,listView.getPageItemCount(),listView.getPageColumnCount(),listView.getMaxRowHeight());
			setAdapter(baseAdapter);
		} else {
			baseAdapter.update(listView.getPageItemCount(),listView.getPageColumnCount(),listView.getMaxRowHeight());
		}
		listView.setAdapter(baseAdapter);
		listView.setSmoothScrollbarEnabled(true);
		listView.setAnimationCacheEnabled(false);
		listView.setBackgroundColor(Color.WHITE);
		updateNavigationStatus();
		// createView() resets the label and disables the left arrow after the status is filled and
		// before setNavigation runs.
		createView();
		setNavigation();

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Converts dp to px with rounding: at densityDpi 240, 120 dp becomes (int)(120*240/160 +
		// 0.5) = 180, 250 dp becomes 375 and 200 dp becomes 300.
		REL_SWIPE_MIN_DISTANCE = (int)(120.0f*dm.densityDpi/160.0f+0.5);
		REL_SWIPE_MAX_OFF_PATH = (int)(250.0f*dm.densityDpi/160.0f+0.5);
		REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f*dm.densityDpi/160.0f+0.5);

	}
	
	/**Sets the initial layout.*/
	@Override
	public void createView(){
		navigationStatus.setText(catename);
		enablehome=false;
		// The left arrow starts disabled and dimmed to alpha 50 of 255, and state and laststate
		// are reset with it.
		bookshelfArrowleft.setEnabled(enablehome);
		bookshelfArrowleft.setAlpha(50);
		state=false;
		laststate=false;
	}

	@Override
	public void setConnectionAlert(){
		// Warns only when all three hold: the shelf has no items, no catalogs are loaded and the
		// device is offline; any local content keeps the screen quiet.
		if(client.getBookselfItemsCount()==0&&client.getCatalogsCount()==0&&!isOnline()){
			showAlert("Network not Available", "Network");
		}
	}
	

	@Override
	protected void destroyView() {
		if (Logger.isDebugLevel()) {
			Logger.debug(this.getClass(), "destroyView method -");
		}
		// Reports RESULT_OK to the activity that started this one for a result.
		setResult(RESULT_OK);
	}

	

	@Override
	protected void onNewIntent(Intent intent) {
		if (Logger.isDebugLevel()) {
			Logger.debug(this.getClass(), "onNewIntent method -"+intent.getAction());
		}
		super.onNewIntent(intent);

		// Only search intents are handled; any other intent just goes to the base class. The
		// search restarts at page 1 with offset 0 so results show from their first item.
		if (Intent.ACTION_SEARCH.equalsIgnoreCase(intent.getAction())) {
			String SearchFilter = intent.getStringExtra(SearchManager.QUERY);

			if (navigationStatus != null) {
				// With the view present the label reads the "all" string, ">>" and the query; if
				// the field was still null it is looked up and shows the query alone.
				navigationStatus.setText(getResources().getString(R.string.all)+">>"+ SearchFilter);
			} else {
				navigationStatus = (TextView) findViewById(R.id.store_navigator_text1);
				navigationStatus.setText(SearchFilter);
			}
			baseAdapter.setCurrentPage(1);
			baseAdapter.setOffSet(0);
			baseAdapter.sortBy(3, SearchFilter);

			// updateNavigationStatus overwrites the label with catename, so the search label is
			// saved here and put back afterwards.
			CharSequence searchLabel = navigationStatus.getText();
			updateNavigationStatus();
			navigationStatus.setText(searchLabel);
			setNavigation();
		}
	}

	/**
	 * Updates the navigation status as "first item from the page - last item
	 * from the page of totalNumber of items "
	 */
	@Override
	public void updateNavigationStatus() {

		// With first 1, last 12 and total 40 this builds "1 - 12 of 40 " using the localized "of"
		// string; when the total is 0 the txt_showing string is shown instead.
		String status = baseAdapter.getFirstPosition() + " - "
				+ baseAdapter.getLastPosition() + " "+getResources().getString(R.string.of)+" "
				+ baseAdapter.getTotalItemsCount() + " ";
		if (baseAdapter.getTotalItemsCount() == 0) {
			navigationStatus2.setText(R.string.txt_showing);
		} else {
			navigationStatus2.setText(status);
		}

		// The category label is reset to catename on every call, which is why callers that want
		// another label set it after calling this.
		navigationStatus.setText(catename);


	}
	
	
	
	@Override
	public void showAlert(String Content, String title) {
		// Non-cancelable alert built on the base activity's context, with one OK button that only
		// dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(Content)
				.setCancelable(false)
				.setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.shelfmenu, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// SearchView in the action bar needs API 11 or later; on older versions the search menu
		// item falls back to onSearchRequested in onOptionsItemSelected.
		if (AndroidVersion.getVersion() >= 11) {
			SearchView searchView = (SearchView) menu.findItem(R.id.search_icon_new_shelf)
					.getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false);
			searchView.setSubmitButtonEnabled(true);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				public boolean onQueryTextChange(String newText) {
					return false;
				}

				// On submit the expanded search view is collapsed and the status refreshed;
				// returning false leaves the query to the SearchView's default handling, which
				// launches the search set up by setSearchableInfo.
				public boolean onQueryTextSubmit(String query) {
					MenuItem menuItem = menu.findItem(R.id.search_icon_new_shelf);
					menuItem.collapseActionView();
					System.out.println("onKeyeS***");
					updateNavigationStatus();
					return false;
				}
			});
		}
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnvalue = true;
		switch (item.getItemId()) {
		// Marks both buttons, opens StoreHome with the current sort order, then pause() finishes
		// this screen.
		case R.id.catalog_icon_new_shelf:
			storeButtonImage.setImageResource(R.drawable.button_store_normal);
			storeBorderLayout.setBackgroundResource(R.drawable.button_bg);
			storeLayout.setSelected(true);
			bookshelfArrowImage.setVisibility(View.VISIBLE);
			bookshelfBorderLayout.setBackgroundResource(R.drawable.button_bg_highlighted);
			bookshelfButtonImage.setImageResource(R.drawable.button_bookshelf_highlighted);
			bookshelfLayout.setSelected(true);
			Intent store = new Intent(this, StoreHome.class);
			store.putExtra("sort_order", currentSortOrder);
			startActivity(store);
			pause();
			returnvalue = true;
			break;
		case R.id.search_icon_new_shelf:
			if (Logger.isDebugLevel()) {
				Logger.debug(this.getClass(), "Search Button clicked =");
			}
			if (AndroidVersion.getVersion() < 11) {
				onSearchRequested();
			}
			returnvalue = true;
			break;
		case R.id.shelf_sync:
			// Sync runs only when online and is given the sync item's view; offline, the network
			// alert is shown instead.
			if(isOnline()){
				View view = findViewById(R.id.shelf_sync);
				Sync Sync = new Sync(this,client,view);
				Sync.execute();
			}else {
				showAlert(getResources().getString(R.string.network_not_available), getResources().getString(R.string.network));
			}
			break;
		case R.id.category_icon_new_shelf:
			showDialog(FullScreenDialog.SCREEN_CATEGORY);
			updateNavigationStatus();
			break;
		case R.id.all_books_icon_new_shelf:
			// Shows all books: the label becomes " All" with its leading space, the offset returns
			// to 0, and sortBy gets mode 0, no filter and the shared current sort order.
			catename=" All";
			adapter.setOffSet(0);
			adapter.sortBy(0,null,BaseActivity.currentSortOrder);
			navigationStatus.setText(catename);
			updateNavigationStatus();
			setNavigation();
			break;
		case R.id.sort_icon_new_shelf:	
			showDialog(FullScreenDialog.SCREEN_SORT);
			break;
		case R.id.account_icon_new_shelf:
			Log.d("Account screen", "From menu Bookshelf ");
			showDialog(FullScreenDialog.SCREEN_ACCOUNT);
			break;
		case R.id.faq_shelf:
			showBackOnDialog = false;
			showDialog(FullScreenDialog.SCREEN_FAQ);
			break;

		case R.id.aboutus_shelf:
			showBackOnDialog = false;
			showDialog(FullScreenDialog.SCREEN_ABOUT_US);
			break;

		default:
			// Unhandled items go to the base class, whose answer is returned.
			returnvalue = super.onOptionsItemSelected(item);
			break;
		}

		return returnvalue;
	}



	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	public void handleClickEvents(View view) {
		// Each arrow shares its case with the neighbouring status text, so tapping the category
		// label goes back a page and tapping the count text goes forward.
		switch (view.getId()) {

		case R.id.leftarrow:
		case R.id.store_page_leftnavigator:
		case R.id.store_navigator_text1:
			if (Logger.isDebugLevel()) {
				Logger.debug(this.getClass(), " Scroll to previous page  ="
						+ view.getId());
			}
			// movePrevious and moveNext change the adapter's page; the status and arrows are then
			// refreshed from it.
			baseAdapter.movePrevious();
			updateNavigationStatus();
			setNavigation();
			break;
		case R.id.rightarrow:
		case R.id.store_page_rightnavigator:
		case R.id.store_navigator_text2:
			if (Logger.isDebugLevel()) {
				Logger.debug(this.getClass(), " Scroll to next page  ="
						+ view.getId());
			}

			baseAdapter.moveNext();
			updateNavigationStatus();
			setNavigation();
			break;
		case R.id.store_category_button:
			if (Logger.isDebugLevel()) {
				Logger.debug(this.getClass(), "Category Button clicked ="
						+ view.getId());
			}
			showDialog(FullScreenDialog.DOWNLOAD_CATEGORY);
			break;
		case R.id.store_button_border:
		case R.id.store_button_imageview:
			if (Logger.isDebugLevel()) {
				Logger.debug(this.getClass(), "Show Bookinfo dialog ="
						+ view.getId());
			}
			// Same button styling as the catalog menu item, but StoreHome is started without a
			// sort_order extra.
			storeButtonImage.setImageResource(R.drawable.button_store_normal);
			storeBorderLayout.setBackgroundResource(R.drawable.button_bg);
			storeLayout.setSelected(true);
			bookshelfArrowImage.setVisibility(View.VISIBLE);
			bookshelfBorderLayout.setBackgroundResource(R.drawable.button_bg_highlighted);
			bookshelfButtonImage.setImageResource(R.drawable.button_bookshelf_highlighted);
			bookshelfLayout.setSelected(true);
			Intent store = new Intent(this, StoreHome.class);
			startActivity(store);
			pause();
			break;
		case R.id.bookshelf_button_imageview:
		case R.id.bookshelf_button_border:
			if (Logger.isDebugLevel()) {
				Logger.debug(this.getClass(), "Start the bookshelf activity ="
						+ view.getId());
			}
			storeButtonImage.setImageResource(R.drawable.button_store_normal);
			storeBorderLayout.setBackgroundResource(R.drawable.button_bg);
			// Staying on the shelf: the store button is unselected and the shelf border turns
			// white instead of highlighted; no activity is started.
			storeLayout.setSelected(false);
			bookshelfArrowImage.setVisibility(View.VISIBLE);
			bookshelfButtonImage.setImageResource(R.drawable.button_bookshelf_highlighted);
			bookshelfBorderLayout.setBackgroundResource(R.drawable.button_bg_white);
			bookshelfLayout.setSelected(true);
			break;
			
			
			
			
		default:
			if (Logger.isDebugLevel()) {
				Logger.debug(this.getClass(), "onClick id=" + view.getId());
			}
			break;
		}

	}



	/**
	 * Confirms deletion of the items the adapter has marked: OK hands them to client.deleteBook
	 * and only then clears the marks, while Cancel clears them without deleting, so the marks are
	 * empty once the dialog closes either way.
	 */
	public void showAlertMessage(String Content, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(Content).setCancelable(false).setPositiveButton(R.string.txt_ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				client.deleteBook(baseAdapter.getMarkedDeleteItems());
				baseAdapter.getMarkedDeleteItems().clear();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.txt_cancle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				baseAdapter.getMarkedDeleteItems().clear();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void deleteDownloaded(){
		baseAdapter.deleteDownloadedItem();
	}

	@Override
	protected void resume() {

		// The "abc" default only fills the log line when no user name is stored.
		String data = "abc";
		Log.d("Login", "resume:start::::" + settings.getString("UserName", data));
		SharedPreferences base = context.getSharedPreferences(
				"account", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPreferencesEditor = base.edit();
		// The bookshelfbool flag in the "account" preferences is a one-shot request: it is cleared
		// and committed before the account dialog opens, so the dialog appears on one resume only.
		if (base.getBoolean(BaseActivity.bookshelfbool, false)) {
			sharedPreferencesEditor.putBoolean(
					BaseActivity.bookshelfbool, false);
			sharedPreferencesEditor.commit();
			Log.d("Account screen", "From onResume Bookinfo ");
			showDialog(FullScreenDialog.SCREEN_ACCOUNT);

		}

		// The current page is refreshed on every resume, and Flurry tracking starts here to pair
		// with endFlurry in onStop.
		adapter.refreshPage();
		FlurryImpl.startFlurry(this);

		data = "abc";
		Log.d("Login", "resume:end::::"
				+ base.getString("UserName", data));
	}


	@Override
	public void pause() {
		// Finishing here means each path that starts StoreHome and then calls pause() removes this
		// activity from the back stack.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryImpl.endFlurry(this);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before super so it is in place when the activity finishes.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
