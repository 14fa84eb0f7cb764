package com.zendanor.epub.vo;

import java.io.Serializable;

/**
 * A metadata element with the common id, xml:lang and dir attributes and its text content.
 */
public class GenericAttributes implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String xmlLang;
    private String dir;
    private String content;

    public GenericAttributes(String id, String xmlLang, String dir, String content) {
        this.id = id;
        this.xmlLang = xmlLang;
        this.dir = dir;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getXmlLang() {
        return xmlLang;
    }

    public String getDir() {
        return dir;
    }

    public String getContent() {
        return content;
    }
}
