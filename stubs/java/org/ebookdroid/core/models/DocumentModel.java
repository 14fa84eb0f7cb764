// Stand-in for EBookDroid's DocumentModel: the pages of the open document and which one is current.
package org.ebookdroid.core.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ebookdroid.core.DecodeService;
import org.ebookdroid.core.Page;
import org.ebookdroid.core.PageIndex;

public class DocumentModel {

    private final DecodeService decodeService;
    private final List<Page> pages;
    private int currentIndex;

    public DocumentModel(final DecodeService decodeService) {
        this.decodeService = decodeService;
        final List<Page> list = new ArrayList<Page>();
        for (int i = 0; i < decodeService.getPageCount(); i++) {
            list.add(new Page(decodeService, new PageIndex(i, i)));
        }
        pages = Collections.unmodifiableList(list);
    }

    public DecodeService getDecodeService() {
        return decodeService;
    }

    public int getPageCount() {
        return pages.size();
    }

    public List<Page> getPages() {
        return pages;
    }

    /** Pages start (inclusive) to end (exclusive), cut to the document. */
    public List<Page> getPages(final int start, final int end) {
        return pages.subList(Math.max(0, start), Math.min(end, pages.size()));
    }

    /** null outside the document */
    public Page getPageObject(final int viewIndex) {
        return viewIndex >= 0 && viewIndex < pages.size() ? pages.get(viewIndex) : null;
    }

    public Page getCurrentPageObject() {
        return getPageObject(currentIndex);
    }

    public void setCurrentPageIndex(final int viewIndex) {
        currentIndex = viewIndex;
    }
}
