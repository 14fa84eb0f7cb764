package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable navigation entry that can nest: labels, a Content reference, child NavPoints, and
 * id, class and play-order strings. The child list of NavPoints makes a tree of any depth, with
 * each level stored in its parent's list.
 */
public class NavPoint
    implements Serializable
{

    protected List<NavLabel> navLabel;
    protected Content content;
    protected List<NavPoint> navPoint;
    protected String id;
    protected String clazz;
    /**
     * Stored as a string; nothing here parses it or keeps it in order or unique among entries.
     */
    protected String playOrder;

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

    public String getPlayOrder()
    {
        return playOrder;
    }

    public void setPlayOrder(String value)
    {
        this.playOrder = value;
    }

    public List<NavLabel> getNavLabel()
    {
        if (navLabel == null)
        {
            navLabel = new ArrayList<NavLabel>();
        }
        return this.navLabel;
    }

    public Content getContent()
    {
        return content;
    }

    public void setContent(Content value)
    {
        this.content = value;
    }

    /**
     * Created empty on first call and reused, so children are added through this list; an entry
     * with no children returns an empty list, never null.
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
