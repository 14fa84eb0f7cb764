/*
 * Exercises the app's content provider through the application ContentResolver, across three
 * tables. A settings row goes through insert, update by key, query by a per-key URI, and delete.
 * An update on a single-row selection URI must touch only that row. A catalogue query through a
 * limit URI must page the rows, and must refuse a limit text that holds anything other than digits
 * and a comma.
 */
package com.zendanor.client.android.bsa.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.zendanor.client.android.bsa.dao.model.EpubSelections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BSAProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void settingGoesThroughInsertQueryUpdateAndDelete() {
        ContentValues values = new ContentValues();
        values.put("key", "server.url");
        values.put("value", "http://127.0.0.1:8089");
        // The insert returns a URI ending in the new row id, which parseId reads. A positive id
        // shows the row was written.
        assertTrue(ContentUris.parseId(resolver.insert(Settings.CONTENT_URI, values)) > 0);

        ContentValues changed = new ContentValues();
        changed.put("value", "http://127.0.0.1:9000");
        // The count of 1 shows the key=? selection matched exactly the inserted row.
        assertEquals(1, resolver.update(Settings.CONTENT_URI, changed, "key=?", new String[] {"server.url"}));
        try (Cursor cursor = resolver.query(Settings.getUri("server.url"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("http://127.0.0.1:9000", cursor.getString(cursor.getColumnIndex("value")));
        }

        // Deleting by key must remove the single row, so the unfiltered query that follows finds
        // none.
        assertEquals(1, resolver.delete(Settings.CONTENT_URI, "key = ?", new String[] {"server.url"}));
        try (Cursor cursor = resolver.query(Settings.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void selectionIdUriUpdatesThatSelectionAlone() {
        for (String note : new String[] {"first", "second"}) {
            ContentValues selection = new ContentValues();
            selection.put(EpubSelections.BOOK_ID, "bk1001");
            selection.put(EpubSelections.SELECTION_NOTES, note);
            resolver.insert(EpubSelections.CONTENT_URI, selection);
        }
        ContentValues changed = new ContentValues();
        changed.put(EpubSelections.SELECTION_NOTES, "edited");
        // In the fresh database the two inserts get ids 1 and 2, so id 2 is the row noted second.
        // The count of 1 shows the id URI limits the change to that row.
        assertEquals(1, resolver.update(EpubSelections.getEpubSelectionsIdUri("2"), changed, null, null));
        // Sorting by selection id puts the untouched first row ahead of the edited one.
        try (Cursor cursor = resolver.query(EpubSelections.CONTENT_URI, new String[] {EpubSelections.SELECTION_NOTES},
                null, null, EpubSelections.SELECTION_ID)) {
            cursor.moveToFirst();
            assertEquals("first", cursor.getString(0));
            cursor.moveToNext();
            assertEquals("edited", cursor.getString(0));
        }
    }

    @Test
    public void limitUriPagesTheCatalogAndRejectsAnythingButNumbers() {
        for (String id : new String[] {"a", "b", "c"}) {
            ContentValues book = new ContentValues();
            book.put("_id", id);
            resolver.insert(Catalogs.CONTENT_URI, book);
        }
        // limit1,1 asks for an offset of 1 and a count of 1. With the rows sorted by _id (a, b,
        // c), that skips a and returns only b.
        try (Cursor page = resolver.query(Catalogs.getLimitUri("limit1,1"), null, null, null, "_id")) {
            assertEquals(1, page.getCount());
            page.moveToFirst();
            assertEquals("b", page.getString(page.getColumnIndex("_id")));
        }
        // A semicolon after the number must make the query throw instead of running.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Catalogs.getLimitUri("limit1;"), null, null, null, null));
    }
}
