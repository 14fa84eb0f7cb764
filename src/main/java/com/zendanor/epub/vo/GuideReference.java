/*
 * Holds one guide reference: the href, type and title of a guide entry, set one at a time through
 * setters. OPFDocument keeps these in document order in its guide list.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;

// <reference type="cover" title="Cover" href="cover.xhtml"/>
public class GuideReference implements Serializable {

    private static final long serialVersionUID = 1L;
    private String href;
    private String type;
    private String title;

    public String getHref() {
        return href;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
