/*
 * Reports sync progress one item at a time, separately for items sent and items received.
 */
package com.zendanor.client.android.bookstore.listener;

/**
 * Progress callbacks of ServiceClient.doSync.
 */
public interface SyncListener {

    public void sendingItems(int totalCount, int currentIndex, String currentItem);

    public void receivingItems(int totalCount, int currentIndex, String currentItem);
}
