/*
 * Drives the splash activity against the bookstore server started by TestServers, in two cases. On
 * a device made to look rooted it must finish at once, write no randomUUID preference and start
 * nothing. On an ordinary device it writes that preference, runs its init task and then starts
 * StoreHome with the progress bar full. A TemporaryFolder serves as the device directory handed to
 * the root check.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.ioffline.security.USBConnectRecieverTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Test
    public void onARootedDeviceFinishesWithoutTheKeyOrTheStore() throws Exception {
        TestServers.startBookstore();
        USBConnectRecieverTest.rootedDevice(device.getRoot());
        // Only create() runs, so isFinishing being true shows the activity called finish during
        // onCreate itself.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        assertTrue(splash.isFinishing());
        assertNull(splash.getSharedPreferences("googleplay_version", 0).getString("randomUUID", null));
        // Idling flushes anything posted during create, so a start of another activity would be
        // recorded before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storesTheMasterKeyAndOpensStoreHomeAfterTheInitTask() throws Exception {
        TestServers.startBookstore();
        // Points the su directory search at the fresh, empty temporary folder, which this test
        // uses as an unrooted device.
        System.setProperty("roottools.su.dirs", device.getRoot().getPath());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(splash.getSharedPreferences("googleplay_version", 0).getString("randomUUID", null));

        Intent next = null;
        // Up to 300 rounds of 50 ms, about fifteen seconds, for the init task to end and the next
        // activity to start. A null after that fails the assertion below with its message.
        for (int wait = 0; wait < 300 && next == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("StoreHome is started", next);
        assertEquals(StoreHome.class.getName(), next.getComponent().getClassName());
        // Read after StoreHome has started, so the task must have set the bar to 100 before moving
        // on.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.store_splash_progressbar)).getProgress());
    }
}
