/*
 * Holds one meta element of the NCX head as a name and content pair read back through getters; the
 * scheme attribute can be set here but has no getter.
 */
package com.zendanor.epub.nav.vo;

import java.io.Serializable;

/**
 * One meta element of the NCX head, e.g. &lt;meta name="dtb:uid" content="..."/&gt;.
 */
public class Meta
    implements Serializable
{

    protected String content;
    protected String name;
    protected String scheme;

    public String getContent()
    {
        return content;
    }

    public void setContent(String value)
    {
        this.content = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public void setScheme(String value)
    {
        this.scheme = value;
    }

}
