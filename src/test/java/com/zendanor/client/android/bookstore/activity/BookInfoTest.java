/*
 * Opens BookInfo the way a tap in StoreHome's list does and checks what it shows for a book and
 * how its single button changes with the book's download state. Setup starts the test bookstore
 * server, sets the shared sort order and takes the BookstoreClient singleton. Tests that download
 * first run the splash screen through BookshelfTest.startApp and sign in to the demo account. A
 * download status is either written straight into client storage or reached by a real download,
 * and BookInfo is then reopened or idled so that its button reflects it.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.bowker.android.PDFReader;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bookstore.view.CoverAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.zendanor.client.android.bookstore.activity.BookshelfTest.await;
import static com.zendanor.client.android.bookstore.activity.BookshelfTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book info opened from the store's list, for "The Lighthouse Keeper's Log" (bk1001, an EPUB). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class BookInfoTest {

    private static final String TITLE = "The Lighthouse Keeper's Log";
    private BookstoreClient client;

    @Before
    public void startServer() throws Exception {
        TestServers.startBookstore();
        // currentSortOrder is a static that every activity reads, so it is reset before each test;
        // the first test changes it afterwards.
        BaseActivity.currentSortOrder = 5;
        client = (BookstoreClient) BookstoreClient.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new account: "A Year of Small Gardens" (bk1002) is not on its shelf and comes first in the store's Z-A order. */
    @Test
    public void showsTheBookAndItsButtonInEachDownloadState() throws Exception {
        // createNewAccount fills the new shelf in the background, so the test waits for its 2
        // items before opening the store.
        client.createNewAccount("info" + System.nanoTime() + "@example.com", "secret1");
        await(() -> client.getBookselfItemsCount() == 2);
        BaseActivity.currentSortOrder = 6;
        BookInfo info = openInfo("A Year of Small Gardens");
        assertEquals("A Year of Small Gardens", ((TextView) info.findViewById(R.id.book_title_field)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.book_page_count_field)).getText().toString().contains("By (author): Tom Reed"));
        // The description is loaded into the WebView as data, so it is URL-decoded before its text
        // is checked.
        assertTrue(Uri.decode(shadowOf((WebView) info.findViewById(R.id.book_discription)).getLastLoadData().data)
                .contains("Plain advice for a first garden"));
        // The cover image loads asynchronously; it counts as arrived only once the ImageView holds
        // a BitmapDrawable.
        await(() -> ((ImageView) info.findViewById(R.id.book_thumb)).getDrawable() instanceof BitmapDrawable);
        // The button stays invisible while the book is not on the account's shelf.
        assertEquals(View.INVISIBLE, button(info).getVisibility());

        // Each row pairs a download status number with the label BookInfo must show for it; 40 is
        // passed along as the progress.
        Object[][] states = {{7, "Download"}, {3, "Downloading"}, {5, "Waiting.."}, {2, "Read"}};
        for (Object[] state : states) {
            // The status is written straight into storage, and a new BookInfo is opened after each
            // write so that it reads the status when it is created.
            client.getStorage().updateDownloadStatus("bk1002", (Integer) state[0], 40, null);
            Button button = button(openInfo("A Year of Small Gardens"));
            assertEquals(state[1], button.getText().toString().trim());
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        // the shelf shows a download's progress on the book's cover (created only: a resumed shelf restarts it)
        client.getStorage().updateDownloadStatus("bk1001", 3, 40, null);
        // Row 0 is built through the adapter directly, because an activity that is only created is
        // not laid out.
        ListView shelf = (ListView) Robolectric.buildActivity(Bookshelf.class).create().get().findViewById(R.id.mybookhelf_listview);
        CoverAd cover = (CoverAd) shelf.getAdapter().getView(0, null, shelf).findViewById(R.id.bookshelf_item_booktemplate);
        assertTrue(cover.isShowDownloadProgressView());
        // The cover shows 40, the progress passed to updateDownloadStatus above.
        assertEquals(40, cover.getMinDownloadProgress());
    }

    @Test
    public void downloadUnpacksAndEncryptsTheEpubThenReadOpensTheReader() throws Exception {
        BookshelfTest.startApp();
        client.login("reader@example.com", "reader123");
        BookInfo info = openInfo(TITLE);
        // The Download click finishes BookInfo and leaves the download to run in the background;
        // the finished activity's views can still be read.
        button(info).performClick();
        assertTrue(info.isFinishing());
        // Status 2 is the one whose button reads Read, so this waits for the download to complete.
        await(() -> client.getShelfItem("bk1001").getDownloadStatus() == 2);
        assertEquals(100, client.getShelfItem("bk1001").getDownloadPercentage());
        assertEquals("Read", button(info).getText().toString().trim());

        String uid = client.getAuthSettings().getuId();
        // The EPUB is unpacked under external storage at book/uId/bookId; the chapter must not
        // read as plain XHTML, which shows it was stored encrypted.
        File page = new File(Environment.getExternalStorageDirectory(), "book/" + uid + "/bk1001/OEBPS/chapter1.xhtml");
        assertFalse(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("<html"));

        // Clicking Read now starts ReaderActivity with the book id under two extras.
        button(info).performClick();
        Intent reader = shadowOf(info).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("bk1001", reader.getStringExtra("app.bookid"));
        assertEquals("bk1001", reader.getStringExtra("com.zendanor.aspen.android.bookstore.reader.catalog"));
    }

    /** "Field Notes on Clouds" (bk1003, a PDF) downloads while its info stays open: Read then opens the downloaded file. */
    @Test
    public void readOpensAPdfThatFinishedDownloadingOnTheScreen() throws Exception {
        BookshelfTest.startApp();
        client.login("reader@example.com", "reader123");
        BookInfo info = openInfo("Field Notes on Clouds");
        button(info).performClick();
        // Waits on the label itself, because BookInfo stays open here and has to update its button
        // when the download ends.
        await(() -> "Read".equals(button(info).getText().toString().trim()));

        button(info).performClick();
        Intent reader = shadowOf(info).getNextStartedActivity();
        assertEquals(PDFReader.class.getName(), reader.getComponent().getClassName());
        // The file path extra must name a real downloaded file.
        assertTrue(new File(reader.getStringExtra("filepathbsa")).isFile());
    }

    /** Opens the book's info from its entry in the store's list, as a tap on the entry does. */
    private BookInfo openInfo(String title) {
        // A fresh StoreHome is built on each call so that it lists books in the current sort
        // order.
        StoreHome store = Robolectric.buildActivity(StoreHome.class).setup().get();
        idle();
        ViewGroup rows = (ViewGroup) store.findViewById(R.id.store_catalogs);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The first child of each row is a book entry, matched by its title text.
            View item = ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            if (title.equals(((TextView) item.findViewById(R.id.store_home_book_title)).getText().toString())) {
                // The tap records the BookInfo intent on the store's shadow instead of launching
                // it.
                item.findViewById(R.id.store_home_book_info_leftpane).performClick();
            }
        }
        // If no entry matched the title, no intent was started and building BookInfo fails here.
        return Robolectric.buildActivity(BookInfo.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    private static Button button(BookInfo info) {
        // Idles first so that a pending status change reaches the button before it is read.
        idle();
        return (Button) info.findViewById(R.id.bookinfo_button);
    }
}
