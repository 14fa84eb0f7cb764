// Stand-in for EBookDroid's SettingsManager: holds the settings of the book open in the viewer.
package org.ebookdroid.common.settings;

import org.ebookdroid.common.settings.books.BookSettings;

public final class SettingsManager {

    private static BookSettings current;

    private SettingsManager() {
    }

    /** Starts the settings of a newly opened book; they are the current ones until the next book. */
    public static synchronized BookSettings openBookSettings() {
        current = new BookSettings();
        return current;
    }

    public static synchronized BookSettings getBookSettings() {
        return current;
    }
}
