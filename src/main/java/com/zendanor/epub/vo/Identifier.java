/*
 * Holds one identifier element as its id attribute and its text value. Both are set once in the
 * constructor and have no setters.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;

// <dc:identifier id="isbn13">978-2-240-03615-9</dc:identifier>
public class Identifier implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String value;

    public Identifier(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
