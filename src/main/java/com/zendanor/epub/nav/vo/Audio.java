/*
 * Serializable bean holding an audio reference: id, class, source, and clip begin and end strings.
 * Every getter returns its field unchanged, so unset values come back null.
 */
package com.zendanor.epub.nav.vo;

import java.io.Serializable;

public class Audio
    implements Serializable
{

    protected String id;
    protected String clazz;
    protected String src;
    /**
     * The clip bounds are stored as plain strings; nothing here parses them or checks that the
     * begin comes before the end.
     */
    protected String clipBegin;
    protected String clipEnd;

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

    public String getClipBegin()
    {
        return clipBegin;
    }

    public void setClipBegin(String value)
    {
        this.clipBegin = value;
    }

    public String getClipEnd()
    {
        return clipEnd;
    }

    public void setClipEnd(String value)
    {
        this.clipEnd = value;
    }

}
