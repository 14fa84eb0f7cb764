// Stand-in for EBookDroid's DecodeService. The document work is handed to Apache PDFBox: page count,
// outline, the links of a page, the text of a page (kept per page until BitmapManager.clear) and the search in it.
package org.ebookdroid.core;

import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.ebookdroid.common.bitmaps.BitmapManager;
import org.ebookdroid.core.codec.OutlineLink;
import org.ebookdroid.core.codec.PageLink;

public class DecodeService {

    public interface SearchCallback {

        /** regions: one box per hit, in page fractions (0..1). */
        void searchComplete(Page page, List<? extends RectF> regions);
    }

    private static final String TAG = "DecodeService";

    private final PDDocument document;
    private final Map<Integer, PageText> texts = new ConcurrentHashMap<Integer, PageText>();
    private volatile String searching;

    public DecodeService(final File file) throws IOException {
        document = Loader.loadPDF(file);
        BitmapManager.register(texts);
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    public synchronized List<OutlineLink> getOutline() {
        final List<OutlineLink> list = new ArrayList<OutlineLink>();
        final PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        try {
            if (outline != null) {
                addOutline(outline.children(), 0, list);
            }
        } catch (final IOException e) {
            Log.e(TAG, "outline", e);
        }
        return list;
    }

    private void addOutline(final Iterable<PDOutlineItem> items, final int level, final List<OutlineLink> list)
            throws IOException {
        for (final PDOutlineItem item : items) {
            final PDAction action = item.getAction();
            PDDestination dest = item.getDestination();
            if (dest == null && action instanceof PDActionGoTo) {
                dest = ((PDActionGoTo) action).getDestination();
            }
            if (dest instanceof PDNamedDestination) {
                dest = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
            }
            int targetPage = -1;
            if (dest instanceof PDPageDestination) {
                // 1-based; a destination that names no page of this document gives 0
                targetPage = ((PDPageDestination) dest).retrievePageNumber() + 1;
            }
            final String url = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
            list.add(new OutlineLink(item.getTitle(), level, targetPage, url));
            addOutline(item.children(), level + 1, list);
        }
    }

    public synchronized List<PageLink> getPageLinks(final int pageIndex) {
        final List<PageLink> links = new ArrayList<PageLink>();
        try {
            for (final PDAnnotation annotation : document.getPage(pageIndex).getAnnotations()) {
                if (annotation instanceof PDAnnotationLink
                        && ((PDAnnotationLink) annotation).getAction() instanceof PDActionURI) {
                    links.add(new PageLink(((PDActionURI) ((PDAnnotationLink) annotation).getAction()).getURI()));
                }
            }
        } catch (final IOException e) {
            Log.e(TAG, "links of page " + pageIndex, e);
        }
        return links;
    }

    public String getPageText(final int pageIndex) {
        return text(pageIndex).text.toString();
    }

    /** Runs on the caller's thread and reports to the callback before it returns. */
    public void searchText(final Page page, final String pattern, final SearchCallback callback) {
        searching = pattern;
        final PageText pageText = text(page.index.docIndex);
        final String s = pageText.text.toString();
        final List<RectF> regions = new ArrayList<RectF>();
        for (int i = indexOfIgnoreCase(s, pattern, 0); i >= 0; i = indexOfIgnoreCase(s, pattern, i + pattern.length())) {
            regions.add(pageText.bounds(i, pattern.length()));
        }
        // a search stopped meanwhile marks nothing
        callback.searchComplete(page, pattern.equals(searching) ? regions : Collections.<RectF> emptyList());
    }

    public void stopSearch(final String pattern) {
        if (pattern != null && pattern.equals(searching)) {
            searching = null;
        }
    }

    public synchronized void close() {
        BitmapManager.unregister(texts);
        texts.clear();
        try {
            document.close();
        } catch (final IOException e) {
            Log.e(TAG, "close", e);
        }
    }

    public static int indexOfIgnoreCase(final String s, final String pattern, final int from) {
        for (int i = from; i + pattern.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, pattern, 0, pattern.length())) {
                return i;
            }
        }
        return -1;
    }

    private synchronized PageText text(final int pageIndex) {
        PageText pageText = texts.get(pageIndex);
        if (pageText == null) {
            try {
                pageText = new PageText();
                pageText.setSortByPosition(true);
                pageText.setStartPage(pageIndex + 1);
                pageText.setEndPage(pageIndex + 1);
                pageText.writeText(document, new StringWriter());
            } catch (final IOException e) {
                Log.e(TAG, "text of page " + pageIndex, e);
            }
            texts.put(pageIndex, pageText);
        }
        return pageText;
    }

    /** A page's text, each char with the glyph it came from (null for the separators). */
    static final class PageText extends PDFTextStripper {

        final StringBuilder text = new StringBuilder();
        final List<TextPosition> glyphs = new ArrayList<TextPosition>();

        @Override
        protected void writeString(final String string, final List<TextPosition> positions) {
            for (final TextPosition p : positions) {
                final String unicode = p.getUnicode();
                for (int k = 0; k < unicode.length(); k++) {
                    text.append(unicode.charAt(k));
                    glyphs.add(p);
                }
            }
        }

        @Override
        protected void writeWordSeparator() {
            text.append(' ');
            glyphs.add(null);
        }

        @Override
        protected void writeLineSeparator() {
            text.append('\n');
            glyphs.add(null);
        }

        RectF bounds(final int start, final int length) {
            RectF r = null;
            for (int i = start; i < start + length; i++) {
                final TextPosition p = glyphs.get(i);
                if (p == null) {
                    continue;
                }
                final float w = p.getPageWidth();
                final float h = p.getPageHeight();
                final RectF g = new RectF(p.getXDirAdj() / w, (p.getYDirAdj() - p.getHeightDir()) / h,
                        (p.getXDirAdj() + p.getWidthDirAdj()) / w, p.getYDirAdj() / h);
                if (r == null) {
                    r = g;
                } else {
                    r.union(g);
                }
            }
            return r != null ? r : new RectF();
        }
    }
}
