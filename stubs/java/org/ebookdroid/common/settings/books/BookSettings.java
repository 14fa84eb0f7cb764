// Stand-in for EBookDroid's BookSettings: the open book's file and current page.
package org.ebookdroid.common.settings.books;

import org.ebookdroid.core.PageIndex;

public class BookSettings {

    public final String fileName;
    public PageIndex currentPage = new PageIndex(0, 0);

    public BookSettings(final String fileName) {
        this.fileName = fileName;
    }
}
