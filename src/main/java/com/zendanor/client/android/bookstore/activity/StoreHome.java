/*
 * Runs the store's catalogue screen on top of BaseActivity, which supplies the client, the adapter
 * field, the arrow and navigation helpers and the showDialog screens. createView(Bundle) builds
 * one CatalogsAdapter from the MultiPageListView's page geometry, or passes new geometry to the
 * one it already has. Paging clicks, searches and the all-books item move or re-query that
 * adapter, then call updateNavigationStatus and setNavigation in that order. Searches arrive as
 * ACTION_SEARCH intents in onNewIntent. Opening the bookshelf finishes this activity, and
 * analytics start in resume and end in onStop.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.adapters.CatalogsAdapter;
import com.zendanor.client.android.bookstore.asynctask.Sync;
import com.zendanor.client.android.bookstore.view.FullScreenDialog;
import com.zendanor.client.android.bookstore.view.MultiPageListView;

import org.emdev.utils.android.AndroidVersion;

/**
 * Store screen: the catalogue in pages of a MultiPageListView, with prev/next arrows, search and a
 * menu that leads to the bookshelf, sync, categories, sorting, account, FAQ and About.
 */
public class StoreHome extends BaseActivity {

	private MultiPageListView listView;
	private CatalogsAdapter baseAdapter;
	private TextView navigationStatus2;
	private ImageView storeArrowleft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Bookshelf hands over its sort order, so the catalogue opens in the same order.
		currentSortOrder = getIntent().getIntExtra("sort_order", currentSortOrder);
		// The sort order is read before super.onCreate, so it is already set when the base class
		// runs its setup; without the extra, currentSortOrder keeps its existing value.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void createView(Bundle savedInstanceState) {
		setContentView(R.layout.store_home);
		navigationStatus = (TextView) findViewById(R.id.store_navigator_text1);
		navigationStatus2 = (TextView) findViewById(R.id.store_navigator_text2);
		storeArrowleft = (ImageView) findViewById(R.id.store_page_leftnavigator);
		setleftArrow(storeArrowleft);
		setrightArrow((ImageView) findViewById(R.id.store_page_rightnavigator));
		listView = (MultiPageListView) findViewById(R.id.store_catalogs);
		// The first call builds the adapter from the list view's page item count, column count and
		// maximum row height, loads it with mode 0, no filter and the current sort order, and
		// registers it with the base class; a later call keeps that adapter and only passes it the
		// current geometry.
		if (baseAdapter == null) {
			baseAdapter = new CatalogsAdapter(this, client, listView.getPageItemCount(), listView.getPageColumnCount(), listView.getMaxRowHeight(), this);
			baseAdapter.sortBy(0, null, currentSortOrder);
			setAdapter(baseAdapter);
		} else {
			baseAdapter.update(listView.getPageItemCount(), listView.getPageColumnCount(), listView.getMaxRowHeight());
		}
		listView.setAdapter(baseAdapter);
		listView.setBackgroundColor(Color.WHITE);
		updateNavigationStatus();
		createView();
		setNavigation();
	}

	/** Sets the initial layout. */
	@Override
	public void createView() {
		navigationStatus.setText(catename);
		// The left arrow takes its enabled state from enablehome, which starts false here, and is
		// dimmed while off.
		enablehome = false;
		storeArrowleft.setEnabled(enablehome);
		storeArrowleft.setAlpha(50);
	}

	@Override
	public void setConnectionAlert() {
		// The alert appears only when the client reports no catalogue items and the device is
		// offline; with items already held, the store stays quiet offline.
		if (client.getCatalogsCount() == 0 && !isOnline()) {
			showAlert(getResources().getString(R.string.network_not_available), getResources().getString(R.string.network));
		}
	}

	@Override
	protected void destroyView() {
		// Reports RESULT_OK to the activity that started the store for a result.
		setResult(RESULT_OK);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only search intents are handled; page and offset go back to 1 and 0 before sortBy runs
		// with mode 3 and the query, so results start from their first page, and the first label
		// reads "All>>query".
		if (Intent.ACTION_SEARCH.equalsIgnoreCase(intent.getAction())) {
			String searchFilter = intent.getStringExtra(SearchManager.QUERY);
			navigationStatus.setText(getResources().getString(R.string.all) + ">>" + searchFilter);
			baseAdapter.setCurrentPage(1);
			baseAdapter.setOffSet(0);
			baseAdapter.sortBy(3, searchFilter);
			updateNavigationStatus();
			setNavigation();
		}
	}

	/**
	 * Shows "first - last of total" of the current page; the first label keeps the category or
	 * search it was given.
	 */
	@Override
	public void updateNavigationStatus() {
		// With no items only the txt_showing text appears; otherwise, with first 13, last 24 and
		// 100 items, the label reads "13 - 24 of 100 ".
		if (baseAdapter.getTotalItemsCount() == 0) {
			navigationStatus2.setText(R.string.txt_showing);
		} else {
			navigationStatus2.setText(baseAdapter.getFirstPosition() + " - " + baseAdapter.getLastPosition() + " "
					+ getResources().getString(R.string.of) + " " + baseAdapter.getTotalItemsCount() + " ");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.catalogmenu, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// From API 11 the search item is a SearchView in the action bar, wired to this activity's
		// searchable info; on older versions the item is handled in onOptionsItemSelected.
		if (AndroidVersion.getVersion() >= 11) {
			SearchView searchView = (SearchView) menu.findItem(R.id.search_icon_new_cat).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false);
			searchView.setSubmitButtonEnabled(true);
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				public boolean onQueryTextChange(String newText) {
					return false;
				}

				// false lets the SearchView send the search intent, which arrives in onNewIntent.
				public boolean onQueryTextSubmit(String query) {
					// The expanded search view is collapsed before the search intent is sent.
					menu.findItem(R.id.search_icon_new_cat).collapseActionView();
					return false;
				}
			});
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mybookshelf_cat:
			openBookshelf();
			break;
		case R.id.search_icon_new_cat:
			// On API 11 and up the SearchView handles search, so the click does nothing; older
			// versions open the search dialog through onSearchRequested.
			if (AndroidVersion.getVersion() < 11) {
				onSearchRequested();
			}
			break;
		case R.id.store_home_sync:
			// Sync needs the network; offline, the same alert as setConnectionAlert is shown.
			if (isOnline()) {
				new Sync(this, client, findViewById(R.id.store_home_sync)).execute();
			} else {
				showAlert(getResources().getString(R.string.network_not_available), getResources().getString(R.string.network));
			}
			break;
		case R.id.category_icon_new_cat:
			showDialog(FullScreenDialog.SCREEN_CATEGORY);
			break;
		case R.id.all_books_icon_new_cat:
			// Showing all books repeats the initial load: label " All", page 1, offset 0 and mode
			// 0 with no filter in the current sort order.
			catename = " All";
			adapter.setCurrentPage(1);
			adapter.setOffSet(0);
			adapter.sortBy(0, null, currentSortOrder);
			navigationStatus.setText(catename);
			updateNavigationStatus();
			setNavigation();
			break;
		case R.id.sort_icon_new_cat:
			showDialog(FullScreenDialog.SCREEN_SORT);
			break;
		case R.id.account_icon_new_cat:
			showDialog(FullScreenDialog.SCREEN_ACCOUNT);
			break;
		case R.id.faq_cat:
			// FAQ and About clear showBackOnDialog just before showDialog; the other dialogs leave
			// it as it is.
			showBackOnDialog = false;
			showDialog(FullScreenDialog.SCREEN_FAQ);
			break;
		case R.id.aboutus_cat:
			showBackOnDialog = false;
			showDialog(FullScreenDialog.SCREEN_ABOUT_US);
			break;
		default:
			// Items not listed go to the base class and its result is returned; handled items
			// return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** The store searches through its search dialog. */
	@Override
	public boolean onSearchRequested() {
		showDialog(FullScreenDialog.SEARCH);
		return true;
	}

	@Override
	public void handleClickEvents(View view) {
		switch (view.getId()) {
		// The left arrow and first label go back a page, the right arrow and second label forward,
		// each followed by updateNavigationStatus and setNavigation.
		case R.id.leftarrow:
		case R.id.store_page_leftnavigator:
		case R.id.store_navigator_text1:
			baseAdapter.movePrevious();
			updateNavigationStatus();
			setNavigation();
			break;
		case R.id.rightarrow:
		case R.id.store_page_rightnavigator:
		case R.id.store_navigator_text2:
			baseAdapter.moveNext();
			updateNavigationStatus();
			setNavigation();
			break;
		case R.id.bookshelf_button_border:
		case R.id.bookshelf_button_imageview:
			openBookshelf();
			break;
		default:
			// Unknown ids are only logged, and only at debug level.
			if (Logger.isDebugLevel()) {
				Logger.debug(this.getClass(), "onClick id=" + view.getId());
			}
			break;
		}
	}

	private void openBookshelf() {
		// The bookshelf starts first, then pause() finishes this activity, so the store does not
		// stay beneath it.
		startActivity(new Intent(this, Bookshelf.class));
		pause();
	}

	/** The store lists the catalogue, not downloaded files: logout clears those itself. */
	@Override
	public void deleteDownloaded() {
	}

	@Override
	protected void resume() {
		// The current page is reloaded each time the store resumes; startFlurry here pairs with
		// endFlurry in onStop.
		adapter.refreshPage();
		FlurryImpl.startFlurry(this);
	}

	/** Leaving the store ends it, as leaving the bookshelf ends that. */
	@Override
	public void pause() {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryImpl.endFlurry(this);
	}
}
