package com.zendanor.epub.nav.vo;

import java.io.Serializable;

/**
 * Serializable holder for the document title, built like DocAuthor from optional Text, Audio and
 * Img parts plus id, language and direction strings. Setters keep the given references as they
 * are, so the parts stay shared with the caller. No member has a default; any member not set reads
 * as null.
 */
public class DocTitle
    implements Serializable
{

    protected Text text;
    protected Audio audio;
    protected Img img;
    protected String id;
    protected String xmlLang;
    protected String dir;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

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

    public Text getText()
    {
        return text;
    }

    public void setText(Text value)
    {
        this.text = value;
    }

    public Audio getAudio()
    {
        return audio;
    }

    public void setAudio(Audio value)
    {
        this.audio = value;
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
