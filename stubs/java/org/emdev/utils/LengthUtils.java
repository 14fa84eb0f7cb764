// Stand-in for EBookDroid's (emdev) LengthUtils: null-safe length and emptiness checks.
package org.emdev.utils;

public final class LengthUtils {

    private LengthUtils() {
    }

    public static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }

    public static int length(final Object[] array) {
        return array != null ? array.length : 0;
    }
}
