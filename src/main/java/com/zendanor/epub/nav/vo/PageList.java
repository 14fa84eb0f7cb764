package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable container for the page list: info entries, labels, page targets, and id and class
 * strings. Each list getter creates its list on the first call and returns the same live list
 * after that. With no setters, entries are added through the getters, and an untouched list reads
 * as empty rather than null.
 */
public class PageList
    implements Serializable
{

    protected List<NavInfo> navInfo;
    protected List<NavLabel> navLabel;
    protected List<PageTarget> pageTarget;
    protected String id;
    protected String clazz;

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

    public List<NavInfo> getNavInfo()
    {
        if (navInfo == null)
        {
            navInfo = new ArrayList<NavInfo>();
        }
        return this.navInfo;
    }

    public List<NavLabel> getNavLabel()
    {
        if (navLabel == null)
        {
            navLabel = new ArrayList<NavLabel>();
        }
        return this.navLabel;
    }

    /**
     * Adding to the returned list is the only way to attach PageTarget entries to this page list.
     */
    public List<PageTarget> getPageTarget()
    {
        if (pageTarget == null)
        {
            pageTarget = new ArrayList<PageTarget>();
        }
        return this.pageTarget;
    }

}
