// Stand-in for EBookDroid's (emdev) AndroidVersion: the running platform's API level and its major version family.
package org.emdev.utils.android;

import android.os.Build;

public final class AndroidVersion {

    private static final int VERSION = Build.VERSION.SDK_INT;

    /** Android 2.x: API levels 5 to 10. */
    public static final boolean is2x = VERSION >= 5 && VERSION <= 10;

    /** Android 4.x: API levels 14 to 20. */
    public static final boolean is4x = VERSION >= 14 && VERSION <= 20;

    private AndroidVersion() {
    }

    public static int getVersion() {
        return VERSION;
    }
}
