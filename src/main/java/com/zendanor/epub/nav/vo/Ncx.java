/*
 * Root of the navigation tree: it holds the head, document title, authors, navigation map,
 * optional page list and any number of nav lists, plus version, namespace, language and direction
 * strings. Single children are plain fields with getters and setters. Repeated children
 * (docAuthor, navList) are live lists created empty on first access, with no setters. getVersion
 * and getXmlns fall back to fixed defaults when unset.
 */
package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ncx
    implements Serializable
{

    protected Head head;
    protected DocTitle docTitle;
    protected List<DocAuthor> docAuthor;
    protected NavMap navMap;
    protected PageList pageList;
    protected List<NavList> navList;
    protected String version;
    protected String xmlns;
    protected String xmlLang;
    protected String dir;

    public String getVersion()
    {
        // Returns "2005-1" whenever the field is null, including after setVersion(null); the
        // stored field stays null, so the default is never written back.
        return version == null ? "2005-1" : version;
    }

    public void setVersion(String value)
    {
        this.version = value;
    }

    public String getXmlns()
    {
        // Falls back to a fixed namespace string only when the field is null; any non-null value
        // that was set is returned unchanged.
        return xmlns == null ? "http://www.daisy.org/z3986/2005/ncx/" : xmlns;
    }

    public void setXmlns(String value)
    {
        this.xmlns = value;
    }

    public String getXmlLang()
    {
        return xmlLang;
    }

    public void setXmlLang(String value)
    {
        this.xmlLang = value;
    }

    /**
     * Gets the value of the dir property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDir()
    {
        return dir;
    }

    /**
     * Sets the value of the dir property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDir(String value)
    {
        this.dir = value;
    }

    /**
     * Gets the value of the head property.
     * 
     * @return possible object is {@link Head }
     * 
     */
    public Head getHead()
    {
        return head;
    }

    public void setHead(Head value)
    {
        this.head = value;
    }

    public DocTitle getDocTitle()
    {
        return docTitle;
    }

    public void setDocTitle(DocTitle value)
    {
        this.docTitle = value;
    }

    /**
     * Created on the first call and reused after that, so adding to the returned list changes this
     * Ncx; it never returns null.
     */
    public List<DocAuthor> getDocAuthor()
    {
        if (docAuthor == null)
        {
            docAuthor = new ArrayList<DocAuthor>();
        }
        return this.docAuthor;
    }

    public NavMap getNavMap()
    {
        return navMap;
    }

    public void setNavMap(NavMap value)
    {
        this.navMap = value;
    }

    public PageList getPageList()
    {
        return pageList;
    }

    public void setPageList(PageList value)
    {
        this.pageList = value;
    }

    public List<NavList> getNavList()
    {
        if (navList == null)
        {
            navList = new ArrayList<NavList>();
        }
        return this.navList;
    }

}
