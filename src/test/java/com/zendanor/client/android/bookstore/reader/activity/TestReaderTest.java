/*
 * Checks that the TestReader activity lists only the .epub and .pdf files found under /sdcard. The
 * test creates three empty files in a folder there and starts the activity. It waits for the list
 * to get an adapter, then looks for each file's absolute path among the adapter's items.
 * Everything the test created is removed afterwards, including /sdcard itself when the test made
 * it.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestReaderTest {

    @Test
    public void listsThePdfAndEpubFilesUnderSdcard() throws Exception {
        File sdcard = new File("/sdcard");
        // Recorded before anything is created, so the finally block removes /sdcard only when this
        // test made it.
        boolean madeSdcard = !sdcard.exists();
        File dir = new File(sdcard, "TestReaderTest");
        // Skips the test, rather than failing it, when the folder can neither be made nor already
        // exists.
        assumeTrue("the code reads /sdcard itself", dir.mkdirs() || dir.isDirectory());
        List<File> files = Arrays.asList(new File(dir, "a.epub"), new File(dir, "b.pdf"), new File(dir, "c.txt"));
        try {
            for (File file : files) {
                file.createNewFile();
            }
            TestReader reader = Robolectric.buildActivity(TestReader.class).setup().get();
            ListView list = reader.findViewById(R.id.epub_test_reader_list);
            // The adapter may be set after setup returns. This polls up to 200 times, 50 ms apart
            // (about 10 seconds), and runs the queued main-looper tasks each round.
            for (int wait = 0; wait < 200 && list.getAdapter() == null; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ListAdapter adapter = list.getAdapter();
            List<Object> listed = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                listed.add(adapter.getItem(i));
            }
            assertTrue(listed.contains(files.get(0).getAbsolutePath()));
            assertTrue(listed.contains(files.get(1).getAbsolutePath()));
            // The .txt file must be absent, which shows the list filters by extension rather than
            // listing every file.
            assertFalse(listed.contains(files.get(2).getAbsolutePath()));
        } finally {
            for (File file : files) {
                file.delete();
            }
            dir.delete();
            if (madeSdcard) {
                sdcard.delete();
            }
        }
    }
}
