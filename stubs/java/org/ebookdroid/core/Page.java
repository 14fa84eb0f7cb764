// Stand-in for EBookDroid's Page: one page of the open document, its links, text and search highlights.
package org.ebookdroid.core;

import android.graphics.RectF;

import java.util.Collections;
import java.util.List;

import org.ebookdroid.core.codec.PageLink;

public class Page {

    public final PageIndex index;

    private final DecodeService decodeService;
    private String highlightPattern;
    private List<? extends RectF> highlights = Collections.emptyList();

    public Page(final DecodeService decodeService, final PageIndex index) {
        this.decodeService = decodeService;
        this.index = index;
    }

    public List<PageLink> getLinks() {
        return decodeService.getPageLinks(index.docIndex);
    }

    public String getText() {
        return decodeService.getPageText(index.docIndex);
    }

    public synchronized void setHighlights(final String pattern, final List<? extends RectF> regions) {
        highlightPattern = pattern;
        highlights = regions;
    }

    public synchronized void clearHighlights() {
        highlightPattern = null;
        highlights = Collections.emptyList();
    }

    public synchronized int getHighlightCount() {
        return highlights.size();
    }

    public synchronized String getHighlightPattern() {
        return highlightPattern;
    }
}
