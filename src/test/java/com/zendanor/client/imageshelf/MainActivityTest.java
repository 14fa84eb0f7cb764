/*
 * Checks the image-shelf main screen. It lists the chapters of a book that have images, shows the
 * selected chapter's images in a grid with titles and thumbnails, and opens the tapped image in
 * ImageFullScreen. addImage writes a small PNG under the book folder and inserts its ImageShelf
 * row. The test adds two images in ch1 and one in ch2, then starts the activity with the book id
 * and the folder path.
 */
package com.zendanor.client.imageshelf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bsa.provider.ImageShelf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsChaptersWithImagesAndOpensTheTappedImage() throws Exception {
        TestServers.startBookstore();
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b1");
        addImage(book, "ch1", "a", "Alpha", "first");
        addImage(book, "ch1", "b", "Beta", "second");
        addImage(book, "ch2", "c", "Gamma", "third <img src=\"images/a.png\"/>");

        // The path ends in a slash, and the activity's full-image path is this prefix followed by
        // the row's relative image_uri, giving .../b1/images/c.png below.
        Intent intent = new Intent().putExtra("bookId", "b1").putExtra("image_default_path", book.getPath() + "/");
        MainActivity shelf = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView chapters = (ListView) shelf.findViewById(R.id.displayList);
        GridView images = (GridView) shelf.findViewById(R.id.displayDetail);
        // Two chapters from three rows means each chapter is listed once. ch1 comes first, and its
        // two images fill the grid at start.
        assertEquals(2, chapters.getAdapter().getCount());
        assertEquals("ch1", chapters.getAdapter().getItem(0));
        assertEquals(2, images.getAdapter().getCount());
        // Runs the queued main-looper tasks before reading the second cell's title and thumbnail
        // bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Beta", ((TextView) images.getChildAt(1).findViewById(R.id.imageshelf_image_title)).getText().toString());
        ImageView thumb = (ImageView) images.getChildAt(1).findViewById(R.id.imageshelf_thumb_icon);
        assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());

        // Tapping the second chapter row switches the grid to ch2, which has the single image c.
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, images.getAdapter().getCount());
        images.performItemClick(images.getChildAt(0), 0, 0);
        Intent full = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ImageFullScreen.class.getName(), full.getComponent().getClassName());
        // The image path comes from the default path plus the row's image_uri, not from the
        // images/a.png reference inside the description.
        assertEquals(book.getPath() + "/images/c.png", full.getStringExtra("ImagePath"));
        assertEquals("Gamma", full.getStringExtra("ImageTitle"));
        // The description is passed on unchanged, markup included.
        assertEquals("third <img src=\"images/a.png\"/>", full.getStringExtra("ImageDescription"));
    }

    private static void addImage(File book, String chapter, String id, String title, String description) throws Exception {
        File file = new File(book, "images/" + id + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put("book_id", "b1");
        row.put("chap_id", chapter);
        row.put("image_id", id);
        row.put("title", title);
        // The column name is spelt desecription here and must match the provider's column exactly.
        row.put("desecription", description);
        row.put("image_uri", "images/" + id + ".png");
        row.put("last_updated", 1000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ImageShelf.CONTENT_URI, row);
    }
}
