// Stand-in for EBookDroid's PageIndex: a page's index in the document and in the view (the same in this plain viewer).
package org.ebookdroid.core;

public class PageIndex {

    public final int docIndex;
    public final int viewIndex;

    public PageIndex(final int docIndex, final int viewIndex) {
        this.docIndex = docIndex;
        this.viewIndex = viewIndex;
    }
}
