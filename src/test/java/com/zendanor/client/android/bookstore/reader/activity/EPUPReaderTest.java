package com.zendanor.client.android.bookstore.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bsa.dao.StorageFactory;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.epub.parser.ExtractEpub;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.ioffline.security.SecurityProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The EPUB reader's jobs, on a book put where the download puts it: unpacked and encrypted by
 * ExtractEpub into the book's folder, its key kept by the app. Robolectric's WebView runs no
 * script, so where the page would call back, the test calls as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class EPUPReaderTest {

    static final String OPF = "<package version=\"2.0\"><metadata><dc:title>Fox</dc:title></metadata><manifest>"
            + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
            + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
            + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";
    static final String NCX = "<ncx><navMap>"
            + "<navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>One</text></navLabel><content src=\"ch1.xhtml\"/>"
            + "<navPoint id=\"p2\" playOrder=\"2\"><navLabel><text>One.1</text></navLabel><content src=\"ch1.xhtml#s1\"/>"
            + "</navPoint></navPoint><navPoint id=\"p3\" playOrder=\"3\"><navLabel><text>Two</text></navLabel>"
            + "<content src=\"ch2.xhtml\"/></navPoint></navMap></ncx>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context ctx;
    ShelfItem book;

    @Before
    public void putDownloadedBook() throws Exception {
        TestServers.startBookstore();
        Field manager = EPUBManager.class.getDeclaredField("epubManager");
        manager.setAccessible(true);
        manager.set(null, null);
        ctx = RuntimeEnvironment.getApplication();
        SecurityProvider.getSecurityModule(ctx, SecurityProvider.MASTER_KEY).createMasterKey();
        GoogleVersionPreferences.getGoogleAppVersion(ctx).setuId("u1");
        book = new ShelfItem();
        book.setId("b1");
        book.setName("Fox");
        book.setShortTitle("Fox");
        book.setFormat(ShelfItem.TYPE_EPUB);
        StorageFactory.getInstance(ctx).getStorage().addBookshelfBook(book);
        File epub = tmp.newFile("b1.epub");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(epub))) {
            String[] entries = {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\""
                    + " media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
                    "OEBPS/content.opf", OPF, "OEBPS/toc.ncx", NCX,
                    "OEBPS/ch1.xhtml", "<html><body><p>The red fox.</p><p id=\"s1\">A fox again.</p></body></html>",
                    "OEBPS/ch2.xhtml", "<html><body><p>Second chapter.</p></body></html>"};
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes("UTF-8"));
            }
        }
        new ExtractEpub(Utility.getExtractedBookPath(book, ctx), epub.getPath(), ctx, "b1").read(epub.getPath());
    }

    /** Read on the bookshelf: ReaderActivity opens the book and starts the reader it names. */
    EPUPReader open() throws Exception {
        Intent read = new Intent(ctx, ReaderActivity.class)
                .putExtra("com.zendanor.aspen.android.bookstore.reader.shelf", book);
        final ReaderActivity opening = Robolectric.buildActivity(ReaderActivity.class, read).setup().get();
        Intent next = waitFor(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(opening).getNextStartedActivity();
            }
        });
        return Robolectric.buildActivity(EPUPReader.class, next).setup().get();
    }

    static <T> T waitFor(Callable<T> value) throws Exception {
        for (int wait = 0; wait < 200; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static String page(EPUPReader reader) {
        return shadowOf(reader.webview).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void opensTheBookAtItsFirstChapterDecrypted() throws Exception {
        EPUPReader reader = open();
        assertTrue(page(reader), page(reader).contains("The red fox."));
        assertTrue(shadowOf(reader.webview).getLastLoadDataWithBaseURL().baseUrl.endsWith("OEBPS/"));
        assertEquals("c1", reader.manager.getOpfId());
    }

    @Test
    public void aBookWithoutItsFolderEndsInTheErrorAlert() throws Exception {
        BookstoreClient.getInstance(ctx);
        assertTrue(EPUBManager.getInstance().deleteDir(new File(Utility.getExtractedBookPath(book, ctx))));
        Intent read = new Intent(ctx, ReaderActivity.class)
                .putExtra("com.zendanor.aspen.android.bookstore.reader.shelf", book);
        Robolectric.buildActivity(ReaderActivity.class, read).setup();
        AlertDialog alert = waitFor(new Callable<AlertDialog>() {
            public AlertDialog call() {
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        });
        assertNotNull(alert);
        assertEquals(ctx.getString(com.zendanor.client.android.bookstore.reader.R.string.book_currupted),
                shadowOf(alert).getMessage().toString());
    }
}
