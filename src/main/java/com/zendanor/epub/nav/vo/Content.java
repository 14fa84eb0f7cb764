/*
 * Serializable bean pairing an id with a src string; both getters return null until set, and
 * neither setter validates its value.
 */
package com.zendanor.epub.nav.vo;

import java.io.Serializable;

public class Content
    implements Serializable
{

    protected String id;
    protected String src;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public String getSrc()
    {
        return src;
    }

    public void setSrc(String value)
    {
        this.src = value;
    }

}
