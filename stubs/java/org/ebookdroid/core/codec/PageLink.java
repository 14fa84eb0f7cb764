// Stand-in for EBookDroid's PageLink: a web link (URI action) on a page.
package org.ebookdroid.core.codec;

public class PageLink {

    public final String url;

    public PageLink(final String url) {
        this.url = url;
    }
}
