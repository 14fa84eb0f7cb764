package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable container for the main navigation map: info entries, labels, top-level nav points
 * and an id. Each list getter creates its list on the first call and returns the same live list
 * after that, with no setter, so the tree is built by adding to these lists.
 */
public class NavMap
    implements Serializable
{

    protected List<NavInfo> navInfo;
    protected List<NavLabel> navLabel;
    protected List<NavPoint> navPoint;
    protected String id;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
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
     * Holds only the top level; deeper entries live in each NavPoint's own navPoint list.
     */
    public List<NavPoint> getNavPoint()
    {
        if (navPoint == null)
        {
            navPoint = new ArrayList<NavPoint>();
        }
        return this.navPoint;
    }

}
