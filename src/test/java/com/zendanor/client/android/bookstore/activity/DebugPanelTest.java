/*
 * Checks that the debug preference screen shows the server address and API path held by the
 * settings provider, and refuses edits to them. The rows are inserted through the application's
 * ContentResolver before the activity is built, so the panel finds them when it loads. The test
 * then waits until the log-level preference is filled in and reads each preference back.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.preference.EditTextPreference;

import com.zendanor.client.android.bsa.provider.Catalogs;
import com.zendanor.client.android.bsa.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {

    @Test
    public void showsTheServerSettingsFromTheProviderAndRefusesEdits() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // One ContentValues is reused for both settings; the second put of each key replaces the
        // first, so each insert carries exactly one key and value.
        ContentValues values = new ContentValues();
        values.put("key", "server.url");
        values.put("value", "http://127.0.0.1:8089");
        resolver.insert(Settings.CONTENT_URI, values);
        values.put("key", "server.api.version");
        values.put("value", "/api/v1");
        resolver.insert(Settings.CONTENT_URI, values);
        // a catalogue already synced, so the client starts no first sync
        ContentValues book = new ContentValues();
        book.put("_id", "1");
        resolver.insert(Catalogs.CONTENT_URI, book);

        // setup() takes the activity through create, start and resume, so its preferences can be
        // looked up straight away.
        DebugPanel panel = Robolectric.buildActivity(DebugPanel.class).setup().get();
        EditTextPreference logLevel = (EditTextPreference) panel.findPreference("loglevel");
        // Polls at most 200 times with 50 ms sleeps, about ten seconds, idling the main looper
        // each round so work posted back to it can run. If the text stays null the loop just ends,
        // and the assertion on "0" below fails.
        for (int wait = 0; wait < 200 && logLevel.getText() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EditTextPreference serverUrl = (EditTextPreference) panel.findPreference("serverurl");
        assertEquals("http://127.0.0.1:8089", serverUrl.getText());
        assertEquals("/api/v1", ((EditTextPreference) panel.findPreference("serverapiversion")).getText());
        assertEquals("0", logLevel.getText());
        // The listener is called directly as an edit would call it; a false result means the new
        // value is rejected and the old one stays.
        assertFalse(serverUrl.getOnPreferenceChangeListener().onPreferenceChange(serverUrl, "http://127.0.0.1:9000"));
    }
}
