package com.zendanor.client.android.bookstore.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.aspen.android.ebookstore.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void storesTheMasterKeyAndOpensStoreHomeAfterTheInitTask() throws Exception {
        TestServers.startBookstore();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNotNull(splash.getSharedPreferences("googleplay_version", 0).getString("randomUUID", null));

        Intent next = null;
        for (int wait = 0; wait < 300 && next == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("StoreHome is started", next);
        assertEquals(StoreHome.class.getName(), next.getComponent().getClassName());
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.store_splash_progressbar)).getProgress());
    }
}
