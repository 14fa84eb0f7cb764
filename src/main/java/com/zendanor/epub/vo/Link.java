package com.zendanor.epub.vo;

import java.io.Serializable;

// <link rel="marc21xml-record" href="pub/meta/nav-marc21.xml"/>
public class Link implements Serializable {

    private static final long serialVersionUID = 1L;
    private String href;
    private String rel;

    public Link(String href, String rel) {
        this.href = href;
        this.rel = rel;
    }

    public String getHref() {
        return href;
    }

    public String getRel() {
        return rel;
    }
}
