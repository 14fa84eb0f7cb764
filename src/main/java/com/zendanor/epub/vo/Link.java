package com.zendanor.epub.vo;

import java.io.Serializable;

// <link rel="marc21xml-record" href="pub/meta/nav-marc21.xml"/>, the element type of Metadata's links
public class Link implements Serializable {

    private static final long serialVersionUID = 1L;
}
