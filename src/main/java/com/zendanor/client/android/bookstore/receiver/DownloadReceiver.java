/*
 * Turns two broadcast actions into queued downloads on the BookstoreClient singleton. A book
 * action adds the CatalogItem carried in the extras to the book download basket. An image action
 * builds an ImageDownloadTask and adds it to the image basket. Actions are matched
 * case-insensitively, and any other action is only logged.
 */
package com.zendanor.client.android.bookstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.webservice.download.ImageDownloadTask;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;

public class DownloadReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		if(Logger.isDebugLevel())
			Logger.debug(getClass(),"onReceive() :-  action ="+intent.getAction());
		if("com.zendanor.aspen.android.bookstore.downloadbook".equalsIgnoreCase(intent.getAction())){
			// The book is read as a Serializable under the key "book.id" and cast to CatalogItem.
			CatalogItem book=(CatalogItem)intent.getExtras().getSerializable(
				"book.id");
			if(Logger.isDebugLevel())
			Logger.debug(getClass(), "Adding to book downlaod basket :-"+book.getName());
			BookstoreClient.getInstance(context).addToDownloadBasket(book);
		}else if("com.zendanor.aspen.android.bookstore.downloadimage".equalsIgnoreCase(intent.getAction())){
			String bookId=intent.getExtras().getString("download.book.id");
			String url=intent.getExtras().getString("catalog.image.url");
			// A missing type extra yields -1, so the check below rejects it, along with zero.
			int serverId=intent.getExtras().getInt("catalog.image.type",-1);
			if(bookId!=null && url!=null && serverId>0){
			if(Logger.isDebugLevel())
				Logger.debug(getClass(), "Adding to image downlaod basket :-"+bookId);
				ImageDownloadTask task=new ImageDownloadTask(bookId,serverId, url);
				BookstoreClient.getInstance(context).addToImageDownloadBasket(task);
			}
		}else{
			if(Logger.isDebugLevel())
				Logger.debug(getClass(),"Ignoring Intent :-  unknown action ");
		}
	}
}
