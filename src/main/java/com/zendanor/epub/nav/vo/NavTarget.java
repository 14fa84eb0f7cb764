package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable target inside a nav list: labels, a Content reference, and id, class, value and
 * play-order strings. The label list is created on the first call to its getter and returned live,
 * with no setter. The other members are plain fields that read as null until set.
 */
public class NavTarget
    implements Serializable
{

    protected List<NavLabel> navLabel;
    protected Content content;
    protected String id;
    /**
     * Free-form string; no format or range is checked here.
     */
    protected String value;
    protected String clazz;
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

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getPlayOrder()
    {
        return playOrder;
    }

    public void setPlayOrder(String value)
    {
        this.playOrder = value;
    }

    /**
     * Never null; adding to the returned list changes this target.
     */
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

}
