package com.zendanor.client.android.bookstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;

public class ConeectionReciever extends BroadcastReceiver {

	/**
	 *  This BroadcastReceiver checks if there are items to be downloaded and check if 
	 *  there is any download happening using the ServiceClient (BookstoreClient) if
	 *  not start the download.
	 *
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceClient client = BookstoreClient.getInstance(context);
		if(client.getDownloadBasket()!=null && client.getDownloadBasket().isOnline() 
				&& !client.getDownloadBasket().concurrentQueue.isEmpty() && !client.getDownloadBasket().isRunning()){
			Thread downloadBook = new Thread(client.getDownloadBasket(), client.getDownloadBasket().concurrentQueue.peek());
			downloadBook.start();
		}		
	}

}
