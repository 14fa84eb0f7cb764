/*
 * Checks how the store handles the image-shelf download broadcast for a book. The first broadcast
 * must fetch the book's image configuration and store one image for chapter1, and a repeat must be
 * skipped as up to date. Lowering the stored last_updated date to 1 must make the next broadcast
 * fetch again and replace the rows rather than add to them. A configuration file that does not
 * parse must leave the stored rows alone and log an error. The test works through the StoreHome
 * activity, the ServiceClient singleton and the ImageShelf provider.
 */
package com.zendanor.client.imageshelf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.activity.StoreHome;
import com.zendanor.client.android.bsa.provider.ImageShelf;
import com.zendanor.epub.vo.ImageShelfVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import static com.zendanor.client.android.bookstore.activity.BookshelfTest.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DownloadConfigTest {

    /**
     * The "downloadimageshelf" broadcast, as BookInfo sends it, to the store's receiver. The stand-in serves
     * stubs/server-data/imageshelf/bk1001.xml with its file date as Last-Modified.
     */
    @Test
    public void theBroadcastStoresTheImagesOfAChangedConfigAndSkipsAnUnchangedOne() throws Exception {
        TestServers.startBookstore();
        StoreHome store = Robolectric.buildActivity(StoreHome.class).setup().get();
        ServiceClient client = BookstoreClient.getInstance(store);
        // The broadcast carries the catalogue entry itself, so the test waits until the catalogue
        // has loaded bk1001.
        await(() -> client.getCatalogBook("bk1001") != null);
        Intent config = new Intent("com.zendanor.aspen.android.bookstore.downloadimageshelf")
                .putExtra("book.id", client.getCatalogBook("bk1001"));

        store.sendBroadcast(config);
        await(() -> client.getImageListOfChapter("bk1001", "chapter1").size() == 1);
        assertEquals(Arrays.asList("chapter1"), client.getChapterListForImageShelf("bk1001"));
        ImageShelfVO image = client.getImageListOfChapter("bk1001", "chapter1").get(0);
        assertEquals("Harbour map", image.getTitle());
        assertEquals("OEBPS/images/map.png", image.getPath());

        store.sendBroadcast(config);
        // The skipped fetch changes no rows, so the only sign to wait for is the receiver's log
        // line.
        await(() -> ShadowLog.getLogsForTag("Config File Download").stream().anyMatch(log -> log.msg.contains("uptodate")));

        // an older stored date: the config is fetched again and replaces the rows
        ContentValues old = new ContentValues();
        // A date 1 millisecond after the epoch is older than any real file date, so the stored
        // config counts as stale.
        old.put("last_updated", 1L);
        store.getContentResolver().update(ImageShelf.CONTENT_URI, old, "book_id = ?", new String[] {"bk1001"});
        store.sendBroadcast(config);
        // The stored date moves past 1 only when the config is fetched and stored again.
        await(() -> storedDate(store) > 1);
        // Still one image, so the fresh rows replaced the old ones instead of being appended.
        assertEquals(1, client.getImageListOfChapter("bk1001", "chapter1").size());

        // a config that does not parse keeps the stored rows and is logged as an error
        Path file = Paths.get(System.getProperty("bookstore.data"), "imageshelf", "bk1001.xml");
        byte[] good = Files.readAllBytes(file);
        try {
            Files.write(file, "<imageshelf><image".getBytes("UTF-8"));
            // The stale date is set again so that this broadcast fetches the file instead of
            // skipping it as up to date.
            store.getContentResolver().update(ImageShelf.CONTENT_URI, old, "book_id = ?", new String[] {"bk1001"});
            store.sendBroadcast(config);
            await(() -> ShadowLog.getLogsForTag("Config File Download").stream().anyMatch(log -> log.msg.contains("serious issue")));
            assertEquals(1, client.getImageListOfChapter("bk1001", "chapter1").size());
        } finally {
            Files.write(file, good);
        }
    }

    private static long storedDate(StoreHome store) {
        try (Cursor rows = store.getContentResolver().query(ImageShelf.CONTENT_URI, new String[] {"last_updated"},
                "book_id = ?", new String[] {"bk1001"}, null)) {
            // Returns 0 when bk1001 has no row, which the await above treats as not yet stored.
            return rows.moveToFirst() ? rows.getLong(0) : 0;
        }
    }
}
