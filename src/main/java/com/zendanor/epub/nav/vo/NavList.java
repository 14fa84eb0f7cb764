package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable container for one navigation list: info and label entries, its targets, and id and
 * class strings. Each list is created empty on the first call to its getter. The same live list
 * comes back on every later call, and there are no setters, so callers add elements through the
 * getters.
 */
public class NavList
    implements Serializable
{

    protected List<NavInfo> navInfo;
    protected List<NavLabel> navLabel;
    protected List<NavTarget> navTarget;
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
     * Never returns null; adding to the returned list changes this NavList directly.
     */
    public List<NavTarget> getNavTarget()
    {
        if (navTarget == null)
        {
            navTarget = new ArrayList<NavTarget>();
        }
        return this.navTarget;
    }

}
