/*
 * Checks in a release-like setup that starting a session, recording a book-click event and ending
 * the session each log one message under the FlurryImpl tag. The messages must come in that order.
 */
package com.zendanor.android.commons;

import android.app.Application;

import com.zendanor.android.commons.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlurryImplTest {

    @Test
    public void aScreensSessionAndEventRunThroughTheAgentInAReleaseBuild() {
        Application app = RuntimeEnvironment.getApplication();
        // Logger.level and Util.DEBUG_ENABLED are static and shared across tests. They are saved
        // first and restored in the finally block, so a failure here cannot leave later tests with
        // DEBUG logging or a release flag.
        int level = Logger.level;
        boolean debug = Util.DEBUG_ENABLED;
        Logger.setLogLevel(Logger.DEBUG_LEVEL);
        Util.DEBUG_ENABLED = false;
        try {
            FlurryImpl.startFlurry(app);
            FlurryImpl.recordAnalytics(FlurryImpl.FLURRY_EVENT.BOOK_CLICK_EVENT);
            FlurryImpl.endFlurry(app);
        } finally {
            Logger.setLogLevel(level);
            Util.DEBUG_ENABLED = debug;
        }
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryImpl")) {
            logged.add(item.msg);
        }
        // The application object is joined to the start and end messages by string concatenation,
        // so the expected strings use its toString.
        assertEquals(Arrays.asList("startFlurry" + app, "recordAnalyticsBookClickEvent", "endFlurry" + app), logged);
    }
}
