package com.zendanor.client.imageshelf;

import android.content.ContentValues;

import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.asynctask.DownloadConfig;
import com.zendanor.client.android.bsa.provider.ImageShelf;
import com.zendanor.epub.vo.ImageShelfVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DownloadConfigTest {

    /** The stand-in serves stubs/server-data/imageshelf/bk1001.xml with its file date as Last-Modified. */
    @Test
    public void storesTheImagesOfAChangedConfigAndSkipsAnUnchangedOne() throws Exception {
        TestServers.startBookstore();
        ServiceClient client = BookstoreClient.getInstance(RuntimeEnvironment.getApplication());

        assertNull(new DownloadConfig(RuntimeEnvironment.getApplication(), client, "bk1001").execute().get());
        assertEquals(Arrays.asList("chapter1"), client.getChapterListForImageShelf("bk1001"));
        List<ImageShelfVO> images = client.getImageListOfChapter("bk1001", "chapter1");
        assertEquals(1, images.size());
        assertEquals("Harbour map", images.get(0).getTitle());
        assertEquals("OEBPS/images/map.png", images.get(0).getPath());

        assertEquals("uptodate", new DownloadConfig(RuntimeEnvironment.getApplication(), client, "bk1001")
                .execute().get().getMessage());

        // an older stored date: the config is fetched again and replaces the rows
        ContentValues old = new ContentValues();
        old.put("last_updated", 1L);
        RuntimeEnvironment.getApplication().getContentResolver().update(ImageShelf.CONTENT_URI, old, "book_id = ?", new String[] {"bk1001"});
        assertNull(new DownloadConfig(RuntimeEnvironment.getApplication(), client, "bk1001").execute().get());
        assertEquals(1, client.getImageListOfChapter("bk1001", "chapter1").size());
        assertEquals("uptodate", new DownloadConfig(RuntimeEnvironment.getApplication(), client, "bk1001")
                .execute().get().getMessage());
    }
}
