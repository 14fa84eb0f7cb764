/*
 * Holds one manifest entry, filled in field by field through setters. Only id, href and mediaType
 * can be read back through this class. mediaOverlay, fallback and properties are stored and
 * serialized with the object, but nothing here returns them.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;

/**
 * One manifest item, e.g. &lt;item id="c1" href="ch1.xhtml" media-type="application/xhtml+xml"/&gt;.
 */
public class Item implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id is the key that other parts of the package use to point at this entry.
     */
    private String id;
    private String href;
    private String mediaType;
    private String mediaOverlay;
    private String fallback;
    private String properties;

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaOverlay(String mediaOverlay) {
        this.mediaOverlay = mediaOverlay;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
}
