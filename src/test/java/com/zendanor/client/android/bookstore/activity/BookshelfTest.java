package com.zendanor.client.android.bookstore.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookshelf of the demo account (3 books, 2 a page) on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class BookshelfTest {

    private ServiceClient client;
    private Bookshelf shelf;

    @Before
    public void startServer() throws Exception {
        TestServers.startBookstore();
        BaseActivity.currentSortOrder = 5;
        client = BookstoreClient.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pagesTheShelfAndRoutesTheMenu() throws Exception {
        client.login("reader@example.com", "reader123");
        shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
        assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));
        shelf.findViewById(R.id.store_page_rightnavigator).performClick();
        assertEquals("3 - 3 of 3 ", text(R.id.store_navigator_text2));
        shelf.findViewById(R.id.store_page_leftnavigator).performClick();
        assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));

        int[][] dialogs = {{R.id.account_icon_new_shelf, 1}, {R.id.aboutus_shelf, 3}, {R.id.faq_shelf, 4},
                {R.id.sort_icon_new_shelf, 6}, {R.id.category_icon_new_shelf, 7}};
        for (int[] route : dialogs) {
            shadowOf(shelf).clickMenuItem(route[0]);
            idle();
            assertTrue(shadowOf(shelf).getDialogById(route[1]).isShowing());
            shadowOf(shelf).getDialogById(route[1]).dismiss();
        }
        shadowOf(shelf).clickMenuItem(R.id.all_books_icon_new_shelf);
        assertEquals(" All", text(R.id.store_navigator_text1));
        shadowOf(shelf).clickMenuItem(R.id.catalog_icon_new_shelf);
        Intent store = shadowOf(shelf).getNextStartedActivity();
        assertEquals(StoreHome.class.getName(), store.getComponent().getClassName());
        assertEquals(5, store.getIntExtra("sort_order", 0));
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void syncShowsABookAddedToTheAccountAndSendsNothingOffline() throws Exception {
        client.createNewAccount("shelf" + System.nanoTime() + "@example.com", "secret1");
        await(() -> client.getBookselfItemsCount() == 2);
        shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
        assertEquals("1 - 2 of 2 ", text(R.id.store_navigator_text2));

        File catalogue = new File(System.getProperty("bookstore.data", "stubs/server-data"), "catalogue.json");
        String data = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        try {
            // the server grants bk1002 to every account
            Files.write(catalogue.toPath(), data.replace("\"bk1002_medium.png\", \"free\": false", "\"bk1002_medium.png\", \"free\": true")
                    .getBytes(StandardCharsets.UTF_8));
            network.setActiveNetworkInfo(null);
            shadowOf(shelf).clickMenuItem(R.id.shelf_sync);
            idle();
            assertEquals(shelf.getString(R.string.network_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertEquals(2, client.getBookselfItemsCount());

            network.setActiveNetworkInfo(online);
            shadowOf(shelf).clickMenuItem(R.id.shelf_sync);
            View sync = shelf.findViewById(R.id.shelf_sync);
            assertNotNull(sync.getAnimation());
            await(() -> sync.getAnimation() == null);
            assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));
        } finally {
            Files.write(catalogue.toPath(), data.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String text(int id) {
        idle();
        return ((TextView) shelf.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }
}
