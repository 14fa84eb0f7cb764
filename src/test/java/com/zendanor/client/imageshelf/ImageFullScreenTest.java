/*
 * Drives the full-screen image activity with a generated picture and checks its gestures by
 * reading pixels back from the image view. The test writes a 200 by 100 PNG, left half red and
 * right half blue, and passes its path, title and description in the intent. It then pinches to
 * zoom, drags, resets through the options menu, toggles the description panel and presses back.
 * pixel renders the view into a fresh bitmap for each check, and touch builds multi-pointer motion
 * events from coordinate pairs. Native graphics mode makes the drawing and PNG encoding produce
 * real pixels.
 */
package com.zendanor.client.imageshelf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFullScreenTest {

    @Test
    public void zoomsPansResetsAndExpandsTheDescription() throws Exception {
        // left half red, right half blue
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.RED);
        // Clipping to the right half before the second fill leaves the left half red.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File file = new File(dir, "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("ImagePath", file.getPath())
                .putExtra("ImageBasePath", dir.getPath()).putExtra("ImageTitle", "Map")
                .putExtra("ImageDescription", "<b>Old map</b>");
        ImageFullScreen screen = Robolectric.buildActivity(ImageFullScreen.class, intent).setup().get();
        assertEquals("Map", ((TextView) screen.findViewById(R.id.imageshelf_full_title)).getText().toString());

        View zoom = screen.findViewById(R.id.imageshelf_full_image);
        int w = zoom.getWidth(), h = zoom.getHeight();
        assertTrue(w > 0 && h > 0);
        // Before any gesture the image does not reach the view's left edge, so a pixel 2 px in is
        // transparent while one a quarter of the way across is red.
        assertEquals(Color.TRANSPARENT, pixel(zoom, 2, h / 2));
        assertEquals(Color.RED, pixel(zoom, w / 4, h / 2));

        // pinch out about the centre: the image fills the view
        touch(zoom, MotionEvent.ACTION_DOWN, w / 2f - 10, h / 2f);
        // Pointer index 1 is shifted into the index bits of ACTION_POINTER_DOWN, so the second
        // finger goes down while the first stays in place.
        touch(zoom, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w / 2f - 10, h / 2f, w / 2f + 10, h / 2f);
        // The fingers move from 20 px apart to 120 px apart, widening the span sixfold about the
        // same centre.
        touch(zoom, MotionEvent.ACTION_MOVE, w / 2f - 60, h / 2f, w / 2f + 60, h / 2f);
        touch(zoom, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w / 2f - 60, h / 2f, w / 2f + 60, h / 2f);
        touch(zoom, MotionEvent.ACTION_UP, w / 2f - 60, h / 2f);
        // After the zoom the image covers the left edge, and the red half shows there.
        assertEquals(Color.RED, pixel(zoom, 2, h / 2));

        // drag to the left: the right (blue) half comes under the left edge
        touch(zoom, MotionEvent.ACTION_DOWN, w - 5f, h / 2f);
        // One finger moves from 5 px short of the right edge to 5 px from the left, nearly the
        // view's whole width.
        touch(zoom, MotionEvent.ACTION_MOVE, 5f, h / 2f);
        touch(zoom, MotionEvent.ACTION_UP, 5f, h / 2f);
        assertEquals(Color.BLUE, pixel(zoom, 2, h / 2));

        // Menu item id 0 resets the zoom, as the two checks after it show: the edge is transparent
        // again and the quarter point red.
        screen.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(Color.TRANSPARENT, pixel(zoom, 2, h / 2));
        assertEquals(Color.RED, pixel(zoom, w / 4, h / 2));

        View descriptionLayout = screen.findViewById(R.id.imageshelf_full_description_layout);
        // The height before any click is the collapsed size that the second click must restore.
        int collapsed = descriptionLayout.getLayoutParams().height;
        screen.findViewById(R.id.imageshelf_full_description_collapse).performClick();
        assertTrue(descriptionLayout.getLayoutParams().height > collapsed);
        screen.findViewById(R.id.imageshelf_full_description_collapse).performClick();
        assertEquals(collapsed, descriptionLayout.getLayoutParams().height);

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back must finish the activity with RESULT_OK set.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private static int pixel(View view, int x, int y) {
        // Draws the whole view off screen at its laid-out size, so pixel coordinates are view
        // coordinates.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, one per pointer. Four values make two pointers, and an odd trailing
        // value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, matching the index shifted into the pointer-down
            // and pointer-up actions.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time equals event time. The trailing arguments give no meta state, no buttons, a
        // precision of 1, and zero for the device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
