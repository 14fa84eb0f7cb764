package com.zendanor.epub.nav.vo;

import java.io.Serializable;

/**
 * Serializable bean holding an id, a class and a text value.
 */
public class Text
    implements Serializable
{

    protected String id;
    protected String clazz;
    protected String value;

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

    /**
     * The accessors use lowercase getvalue and setvalue; NavLabel.getText reads the label string
     * through getvalue.
     */
    public String getvalue()
    {
        return value;
    }

    public void setvalue(String value)
    {
        this.value = value;
    }

}
