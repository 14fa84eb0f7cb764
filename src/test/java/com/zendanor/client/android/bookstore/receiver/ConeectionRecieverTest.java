/*
 * Checks that a book download cut off by a lost connection stays queued and restarts once
 * connectivity returns. The test logs in, opens the bookshelf and swaps the catalogue's file name
 * for one the server refuses. It then taps the first cover and drops the active network. After the
 * connection alert it expects the book at the head of the download queue. Restoring the network
 * and broadcasting the connectivity change must then finish the download and empty the queue.
 */
package com.zendanor.client.android.bookstore.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.activity.Bookshelf;
import com.zendanor.client.android.bookstore.activity.BookshelfTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import static com.zendanor.client.android.bookstore.activity.BookshelfTest.alertMessage;
import static com.zendanor.client.android.bookstore.activity.BookshelfTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ConeectionRecieverTest {

    /** The connection drops while the book's file is fetched (the server refuses it meanwhile): the book waits in the queue. */
    @Test
    public void restartsTheWaitingDownloadWhenTheNetworkReturns() throws Exception {
        TestServers.startBookstore();
        // the client first: the splash's init task would otherwise make a second one on its own thread
        ServiceClient client = BookstoreClient.getInstance(RuntimeEnvironment.getApplication());
        BookshelfTest.startApp();
        client.login("reader@example.com", "reader123");
        Bookshelf shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be put back after the outage.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The catalogue swap is tied to this block's resource, and the download is only expected
        // to succeed after the block closes.
        try (AutoCloseable refused = BookshelfTest.serverCatalogue("\"file\": \"bk1001.epub\"", "\"file\": \"bk1001-gone.epub\"")) {
            BookshelfTest.cover(shelf, 0).performClick();
            network.setActiveNetworkInfo(null);
            // Waits for both the alert and the basket stopping, so the queue and status checks
            // below don't race the download.
            await(() -> "Connection not available".equals(alertMessage()) && !client.getDownloadBasket().isRunning());
            assertEquals("bk1001", client.getDownloadBasket().concurrentQueue.peek());
            // Pins the status the interrupted fetch leaves on the shelf item, which differs from
            // the value awaited after the network returns.
            assertEquals(7, client.getShelfItem("bk1001").getDownloadStatus());
        }
        network.setActiveNetworkInfo(online);
        // Setting the shadow's network alone sends no broadcast, so the connectivity intent is
        // sent explicitly for the receiver to react to.
        shelf.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> client.getShelfItem("bk1001").getDownloadStatus() == 2);
        // An empty queue shows the waiting entry was taken off when the restart ran.
        assertTrue(client.getDownloadBasket().concurrentQueue.isEmpty());
    }
}
