package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable label holder with two separate text sources: the mixed textOrAudio list and a
 * single Text object, plus an image and language and direction strings.
 */
public class NavLabel
    implements Serializable
{

    protected List<Object> textOrAudio;
    protected Img img;
    protected String xmlLang;
    protected String dir;
    protected Text text;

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
     * Created empty on first use and then reused; it is independent of the text field, so entries
     * added here do not change getText.
     */
    public List<Object> getTextOrAudio()
    {
        if (textOrAudio == null)
        {
            textOrAudio = new ArrayList<Object>();
        }
        return textOrAudio;
    }

    public Img getImg()
    {
        return img;
    }

    public void setImg(Img value)
    {
        this.img = value;
    }

    /**
     * Returns the string inside the Text object, not the object itself, so setText and getText do
     * not exchange the same type; null when no Text was set.
     */
    public String getText()
    {
        return text != null ? text.getvalue() : null;
    }

    public void setText(Text text)
    {
        this.text = text;
    }

}
