// Stand-in for EBookDroid's BitmapManager. This plain viewer decodes pages to text, not bitmaps:
// the decoded-page caches register here, and clear() drops them to free memory.
package org.ebookdroid.common.bitmaps;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BitmapManager {

    private static final CopyOnWriteArrayList<Map<?, ?>> caches = new CopyOnWriteArrayList<Map<?, ?>>();

    private BitmapManager() {
    }

    public static void register(final Map<?, ?> cache) {
        caches.addIfAbsent(cache);
    }

    public static void unregister(final Map<?, ?> cache) {
        caches.remove(cache);
    }

    public static void clear(final String reason) {
        Log.d("BitmapManager", "clear: " + reason);
        for (final Map<?, ?> cache : caches) {
            cache.clear();
        }
    }
}
