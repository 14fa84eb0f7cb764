package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for informational content: a mixed list of items, an optional image, and
 * language and direction strings.
 */
public class NavInfo
    implements Serializable
{

    protected List<Object> textOrAudio;
    protected Img img;
    protected String xmlLang;
    protected String dir;

    public String getXmlLang()
    {
        return xmlLang;
    }

    public void setXmlLang(String value)
    {
        this.xmlLang = value;
    }

    public String getDir()
    {
        return dir;
    }

    public void setDir(String value)
    {
        this.dir = value;
    }

    /**
     * The list is typed Object, so it accepts any element type. It is created empty on the first
     * call and the same live list is returned after that; with no setter, callers fill it through
     * this getter.
     */
    public List<Object> getTextOrAudio()
    {
        if (textOrAudio == null)
        {
            textOrAudio = new ArrayList<Object>();
        }
        return this.textOrAudio;
    }

    public Img getImg()
    {
        return img;
    }

    public void setImg(Img value)
    {
        this.img = value;
    }

}
