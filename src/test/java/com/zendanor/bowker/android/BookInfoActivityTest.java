/*
 * Opens the book info screen and checks its related-info list. Every entry in the
 * related_info_list array is a row. The first row opens a market details page for that entry's
 * text, and the last row opens a market search for the publisher string.
 */
package com.zendanor.bowker.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zendanor.aspen.android.ebookstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookInfoActivityTest {

    @Test
    public void relatedInfoOpensTheMarket() {
        BookInfoActivity info = Robolectric.setupActivity(BookInfoActivity.class);
        ListView list = info.findViewById(R.id.title_list);
        String[] related = info.getResources().getStringArray(R.array.related_info_list);
        // One row per array entry, so the list and the string array must stay the same length.
        assertEquals(related.length, list.getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("market://details?id=" + related[0], shadowOf(info).getNextStartedActivity().getDataString());
        shadowOf(list).performItemClick(related.length - 1);
        assertEquals("market://search?q=" + info.getString(R.string.info_book_publisher),
                shadowOf(info).getNextStartedActivity().getDataString());
    }
}
