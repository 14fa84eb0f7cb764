/*
 * Drives the Bookshelf activity under Robolectric against the test bookstore server: paging, menu
 * routes, sync, downloading, opening and deleting books. Each test signs in or creates an account
 * through the BookstoreClient singleton and then builds Bookshelf. Tests that download run
 * startApp first so that the master key exists. serverCatalogue edits the server's catalogue file
 * for a try-with-resources block and restores it on close, which lets a test see books change
 * between syncs. The static helpers idle, await, cover and alertMessage are shared with the other
 * activity tests, and every check that depends on background work goes through await.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.bowker.android.PDFReader;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.view.CoverAd;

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
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        // The sort order is a static shared across activities and tests, so it is reset here; the
        // store route below expects 5 in its intent.
        BaseActivity.currentSortOrder = 5;
        client = BookstoreClient.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pagesTheShelfAndRoutesTheMenu() throws Exception {
        client.login("reader@example.com", "reader123");
        shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
        // With 2 books a page, the demo account's 3 books read "1 - 2 of 3", and the next page
        // holds only the third.
        assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));
        shelf.findViewById(R.id.store_page_rightnavigator).performClick();
        assertEquals("3 - 3 of 3 ", text(R.id.store_navigator_text2));
        shelf.findViewById(R.id.store_page_leftnavigator).performClick();
        assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));

        // Each pair is a menu item id and the dialog id Bookshelf must show for it; each dialog is
        // dismissed before the next item is clicked.
        int[][] dialogs = {{R.id.account_icon_new_shelf, 1}, {R.id.aboutus_shelf, 3}, {R.id.faq_shelf, 4},
                {R.id.sort_icon_new_shelf, 6}, {R.id.category_icon_new_shelf, 7}};
        for (int[] route : dialogs) {
            shadowOf(shelf).clickMenuItem(route[0]);
            idle();
            assertTrue(shadowOf(shelf).getDialogById(route[1]).isShowing());
            shadowOf(shelf).getDialogById(route[1]).dismiss();
        }
        shadowOf(shelf).clickMenuItem(R.id.all_books_icon_new_shelf);
        // The all-books item sets the first navigator label to " All", with its leading space.
        assertEquals(" All", text(R.id.store_navigator_text1));
        shadowOf(shelf).clickMenuItem(R.id.catalog_icon_new_shelf);
        // The catalog item starts StoreHome with the shelf's sort order as an extra and finishes
        // the shelf.
        Intent store = shadowOf(shelf).getNextStartedActivity();
        assertEquals(StoreHome.class.getName(), store.getComponent().getClassName());
        assertEquals(5, store.getIntExtra("sort_order", 0));
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void syncShowsABookAddedToTheAccountAndSendsNothingOffline() throws Exception {
        // A unique name gives a new account, whose shelf starts with 2 books once the background
        // sync has run.
        client.createNewAccount("shelf" + System.nanoTime() + "@example.com", "secret1");
        await(() -> client.getBookselfItemsCount() == 2);
        shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
        assertEquals("1 - 2 of 2 ", text(R.id.store_navigator_text2));

        // The shadow lets the test switch the active network; the current network is kept so that
        // it can be restored after the offline attempt.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Makes bk1002 free on the server for this block, so an online sync brings it onto the new
        // account's shelf as a third book.
        try (AutoCloseable granted = serverCatalogue("\"bk1002_medium.png\", \"free\": false", "\"bk1002_medium.png\", \"free\": true")) {
            // With no active network, sync stops at the not-available alert and the shelf keeps
            // its 2 books.
            network.setActiveNetworkInfo(null);
            shadowOf(shelf).clickMenuItem(R.id.shelf_sync);
            assertEquals(shelf.getString(R.string.network_not_available), alertMessage());
            assertEquals(2, client.getBookselfItemsCount());

            network.setActiveNetworkInfo(online);
            shadowOf(shelf).clickMenuItem(R.id.shelf_sync);
            View sync = shelf.findViewById(R.id.shelf_sync);
            // The sync icon animates while a sync runs, and the animation is cleared when the sync
            // ends; the await below uses that as its signal.
            assertNotNull(sync.getAnimation());
            await(() -> sync.getAnimation() == null);
            assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));
        }
    }

    @Test
    public void coverTapDownloadsAPdfAsAFileOpensItInPDFReaderAndDeleteRemovesIt() throws Exception {
        startApp();
        client.login("reader@example.com", "reader123");
        shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
        // left by an earlier download that was stopped part way
        Files.write(new File(Environment.getExternalStorageDirectory(), "ebooks/bk1003.tmp").toPath(), "STALE".getBytes(StandardCharsets.US_ASCII));
        // bk1003 is the only cover on the second page, so it is column 0 there.
        shelf.findViewById(R.id.store_page_rightnavigator).performClick();
        cover(shelf, 0).performClick();
        await(() -> client.getShelfItem("bk1003").getDownloadStatus() == 2);

        // downloaded books come first on the shelf
        shelf.findViewById(R.id.store_page_leftnavigator).performClick();
        // The finished download moves bk1003 to the first cover of page one.
        cover(shelf, 0).performClick();
        Intent reader = shadowOf(shelf).getNextStartedActivity();
        assertEquals(PDFReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("bk1003", reader.getStringExtra("ReaderConstants.BOOK_ID"));
        assertEquals("Field Notes on Clouds", reader.getStringExtra("book-name"));
        File pdf = new File(reader.getStringExtra("filepathbsa"));
        // The PDF is passed both as a path extra and as the intent's file URI.
        assertEquals(Uri.fromFile(pdf), reader.getData());
        // The file starts with the PDF signature, so it is kept as a plain readable file rather
        // than unpacked like an EPUB.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII).substring(0, 4));
        // A length equal to the server's file shows that the stale .tmp content written above was
        // not kept in the result.
        assertEquals(new File(System.getProperty("bookstore.data"), "books/bk1003.pdf").length(), pdf.length());

        // A long press asks whether to delete the book, and the positive button confirms.
        cover(shelf, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(pdf.exists());
    }

    @Test
    public void longPressAndOkDeleteADownloadedBookBackToDownload() throws Exception {
        startApp();
        client.login("reader@example.com", "reader123");
        shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
        cover(shelf, 0).performClick();
        await(() -> client.getShelfItem("bk1001").getDownloadStatus() == 2);
        // An EPUB is unpacked into a folder named by the book id under the user's uId.
        File book = new File(Environment.getExternalStorageDirectory(), "book/" + ((BookstoreClient) client).getAuthSettings().getuId() + "/bk1001");
        assertTrue(new File(book, "OEBPS/chapter1.xhtml").exists());

        // held past the long-press timeout, then released: the long press is consumed, so the book doesn't open
        CoverAd cover = cover(shelf, 0);
        long t = SystemClock.uptimeMillis();
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the looper clock past the long-press timeout so that the pending long-press
        // callback fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // ACTION_UP keeps the original down time t so that it belongs to the same gesture.
        cover.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertNull(shadowOf(shelf).getNextStartedActivity());
        assertEquals("Delete 'The Lighthouse Keeper's Log' from this device?", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(book.exists());
        // Status 7 is the one BookInfo shows as Download, so the deletion returns the book to a
        // downloadable state.
        assertEquals(7, client.getCatalogBook("bk1001").getDownloadStatus());
    }

    /** A title edited on the server and a book new to it, in one sync page: the stored book is updated, the new one added. */
    @Test
    public void syncUpdatesAStoredBookAndAddsANewOne() throws Exception {
        client.login("reader@example.com", "reader123");
        shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
        // Renames bk1002, adds a second author to bk1001, and inserts a new bk1004 entry just
        // before bk1003's.
        try (AutoCloseable changed = serverCatalogue("\"bookname\": \"A Year of Small Gardens\"", "\"bookname\": \"A Year of Small Gardens, Revised\"",
                "[{\"By (author)\": [\"Ada Marsh\"]}", "[{\"By (author)\": [\"Ada Marsh\", \"Tom Reed\"]}",
                "{\"bid\": \"bk1003\"", "{\"bid\": \"bk1004\", \"bookname\": \"Winter Sky\", \"bookFormat\": 7, \"categories\": [\"2\"],"
                        + " \"additionalInfo\": [{\"By (author)\": [\"June Hale\"]}], \"thumb\": \"bk1003_thumb.png\", \"medium\": \"bk1003_medium.png\"},\n  {\"bid\": \"bk1003\"")) {
            shadowOf(shelf).clickMenuItem(R.id.shelf_sync);
            View sync = shelf.findViewById(R.id.shelf_sync);
            await(() -> sync.getAnimation() == null);
            assertEquals("A Year of Small Gardens, Revised", client.getCatalogBook("bk1002").getName());
            assertEquals("June Hale", client.getCatalogBook("bk1004").getExtraInfos().get("By (author)"));
            // Several authors are stored joined by a comma with no space.
            assertEquals("Ada Marsh,Tom Reed", client.getCatalogBook("bk1001").getExtraInfos().get("By (author)"));
        }
    }

    /** A new account: the server takes bk1001 off its shelf and gives bk1003 a download URL it then refuses. */
    @Test
    public void refusedDownloadsEndInStatus6AndTheirMessage() throws Exception {
        startApp();
        String user = "errors" + System.nanoTime() + "@example.com";
        client.createNewAccount(user, "secret1");
        await(() -> client.getBookselfItemsCount() == 2);
        client.login(user, "secret1");
        shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
        try (AutoCloseable changed = serverCatalogue("\"bk1001_medium.png\", \"free\": true", "\"bk1001_medium.png\", \"free\": false",
                "\"file\": \"bk1003.pdf\"", "\"file\": \"bk1003-gone.pdf\"")) {
            // Column 0 is bk1001 and column 1 is bk1003; both downloads end in status 6, but with
            // different alerts: a download error for the book taken off the shelf, and a network
            // error for the missing file.
            cover(shelf, 0).performClick();
            await(() -> client.getShelfItem("bk1001").getDownloadStatus() == 6);
            assertEquals(shelf.getString(R.string.error_download), alertMessage());

            cover(shelf, 1).performClick();
            await(() -> client.getShelfItem("bk1003").getDownloadStatus() == 6);
            assertEquals(shelf.getString(R.string.error_network), alertMessage());
        }
    }

    /** Edits the catalogue in the server stand-in's copy of its data (it reads the file again when it changes) until closed: from, to, from, to... */
    public static AutoCloseable serverCatalogue(String... fromTo) throws Exception {
        // The bookstore.data property names the server's data folder and defaults to
        // stubs/server-data.
        Path file = new File(System.getProperty("bookstore.data", "stubs/server-data"), "catalogue.json").toPath();
        // The original bytes are kept so that closing can write them back unchanged.
        byte[] data = Files.readAllBytes(file);
        String text = new String(data, StandardCharsets.UTF_8);
        for (int i = 0; i < fromTo.length; i += 2) {
            // Each from-text must occur, so an edit that no longer matches the catalogue fails
            // instead of changing nothing; replace changes every occurrence, and an odd argument
            // count throws ArrayIndexOutOfBoundsException on the last from.
            assertTrue(fromTo[i], text.contains(fromTo[i]));
            text = text.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        // Closing restores the original file, and with try-with-resources this happens even when
        // an assertion inside the block fails.
        return () -> Files.write(file, data);
    }

    /** The cover in the given column of the shelf's first row. */
    public static CoverAd cover(Activity shelf, int column) {
        idle();
        // Walks from the list to its first row, then to that row's first child, whose children are
        // the columns; the idle before it makes sure the list has been laid out.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) shelf.findViewById(R.id.mybookhelf_listview)).getChildAt(0)).getChildAt(0);
        return (CoverAd) row.getChildAt(column).findViewById(R.id.bookshelf_item_booktemplate);
    }

    public static String alertMessage() {
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown yet; otherwise it reports the latest alert
        // even if that alert was already dismissed.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    private String text(int id) {
        idle();
        return ((TextView) shelf.findViewById(id)).getText().toString();
    }

    /** The app's start: the splash screen creates the master key that book keys are kept under. */
    public static void startApp() {
        // Only create() is run, which is enough for the splash screen to make the key.
        Robolectric.buildActivity(SplashScreen.class).create();
    }

    public static void idle() {
        // Runs every task that is due now on the main looper; background threads are not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, so for about 10 seconds at most; idling in each
        // round lets main-thread callbacks from background work run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
        // A last idle and check: if the condition never held, the test fails here instead of going
        // on.
        assertTrue(done.getAsBoolean());
    }
}
