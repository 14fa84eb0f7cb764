package com.zendanor.aspen.android.ebookstore;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bsa.dao.StorageFactory;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.stubs.server.BookstoreServer;

import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Test set-up: starts the bookstore server stand-in unless it runs on the port deviceconfig.properties names,
 * on a temporary copy of stubs/server-data (-Dbookstore.data), so that tests which edit its data leave the checkout's as it is,
 * and clears the app's static singletons, which would otherwise keep the previous test's application context.
 * It first lets the threads the previous test's app left running (syncs, downloads, page counts) end, as
 * they would build those singletons again on that test's context.
 */
public final class TestServers {

    private TestServers() {
    }

    public static void startBookstore() throws Exception {
        if (System.getProperty("bookstore.data") == null) {
            Path from = Paths.get("stubs/server-data");
            Path copy = Files.createTempDirectory("bookstore-data");
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    if (!Files.isDirectory(file)) {
                        Files.createDirectories(copy.resolve(from.relativize(file)).getParent());
                        Files.copy(file, copy.resolve(from.relativize(file)));
                    }
                }
            }
            System.setProperty("bookstore.data", copy.toString());
        }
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
