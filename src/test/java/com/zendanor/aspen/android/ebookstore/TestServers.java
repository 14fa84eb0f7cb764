package com.zendanor.aspen.android.ebookstore;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bsa.dao.StorageFactory;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.stubs.server.BookstoreServer;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Map;

/**
 * Test set-up: starts the bookstore server stand-in unless it runs on the port deviceconfig.properties names,
 * and clears the app's static singletons, which would otherwise keep the previous test's application context.
 * It first lets the threads the previous test's app left running (syncs, downloads, page counts) end, as
 * they would build those singletons again on that test's context.
 */
public final class TestServers {

    private TestServers() {
    }

    public static void startBookstore() throws Exception {
        try {
            BookstoreServer.start(8089);
        } catch (BindException alreadyRunning) {
            // started by an earlier test, here or in another Robolectric sandbox
        }
        for (long end = System.currentTimeMillis() + 5000; appThreadsRun() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        clear(BookstoreClient.class, "instance");
        clear(StorageFactory.class, "factory");
        clear(GoogleVersionPreferences.class, "mGoogleAppVersion");
    }

    private static boolean appThreadsRun() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.zendanor.") && !frame.getClassName().startsWith("com.zendanor.stubs.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
