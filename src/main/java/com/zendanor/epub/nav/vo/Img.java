/*
 * Serializable bean for an image reference with id, class and source strings. Getters return the
 * fields unchanged and give null when never set; src is not checked against any resource.
 */
package com.zendanor.epub.nav.vo;

import java.io.Serializable;

public class Img
    implements Serializable
{

    protected String id;
    protected String clazz;
    protected String src;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public String getClazz()
    {
        return clazz;
    }

    public void setClazz(String value)
    {
        this.clazz = value;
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
