// Stand-in for EBookDroid's BookSettings: the open book's current page.
package org.ebookdroid.common.settings.books;

import org.ebookdroid.core.PageIndex;

public class BookSettings {

    public PageIndex currentPage = new PageIndex(0, 0);
}
