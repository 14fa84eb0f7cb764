/*
 * Holds one meta element of the package metadata: its property, refines and schema attributes,
 * with its text as content. OPFHandler does not build these; Metadata keeps them in its metas
 * list.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;

public class Meta implements Serializable {

    // <meta property="dcterms:modified">2011-01-01T12:00:00Z</meta>
    // <meta property="media:active-class">-epub-media-overlay-active</meta>


    private String property;
    private String refines;
    private String schema;
    /**
     * The element text, e.g. the timestamp in the first example above.
     */
    private String content;

    public String getProperty() {
        return property;
    }

    public String getRefines() {
        return refines;
    }

    public String getSchema() {
        return schema;
    }

    public String getContent() {
        return content;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setRefines(String refines) {
        this.refines = refines;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
