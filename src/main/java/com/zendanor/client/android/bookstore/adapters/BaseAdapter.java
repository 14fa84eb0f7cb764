/*
 * Declares what a list adapter must offer on top of the platform ListAdapter: paging, position
 * bounds, filtering and sorting by attribute, cover lookup by item id, and accessors for a
 * connection id and an item id; implementers supply all behavior.
 */
package com.zendanor.client.android.bookstore.adapters;

import android.widget.ListAdapter;

import com.zendanor.client.android.bookstore.view.CoverAd;

public interface BaseAdapter extends ListAdapter {
	
	public int getFirstPosition();
	public int getLastPosition();
	public int getTotalItemsCount();
	public void setCurrentPage(int page);
	
	/**
	 * Also takes the current sort order; a two-argument overload without it is declared further
	 * down.
	 */
	public void filterByCategory(final int attrid, final String value,int currentSortOrder);
	public CoverAd getCoverColl(String itemId);

	public void sortBy(final int attrid, final String value,int currentSortOrder);
	
	public void update(int curpage, int updateType, int flag);

	void filterByCategory(int attrid, String value);

	void sortBy(int attrid, String sorttype);

	void moveNext();
	void movePrevious();
	
	public void setOffSet(int offset);
	void downloadImageShelfConfigFile(String rootfilePath);
	public void refreshAdaper();
	public void setConnectionId(final String connectionId);
	public String getConnectionId();
	public void refreshPage();
	
	public String getItemId();
	
	public void setItemId(final String itemId);

}
