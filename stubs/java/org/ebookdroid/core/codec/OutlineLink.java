// Stand-in for EBookDroid's OutlineLink: one entry of the document outline. targetPage is 1-based,
// -1 when the entry points to a URL (targetUrl) instead of a page.
package org.ebookdroid.core.codec;

public class OutlineLink {

    public final String title;
    public final int level;
    public final int targetPage;
    public final String targetUrl;

    public OutlineLink(final String title, final int level, final int targetPage, final String targetUrl) {
        this.title = title;
        this.level = level;
        this.targetPage = targetPage;
        this.targetUrl = targetUrl;
    }
}
