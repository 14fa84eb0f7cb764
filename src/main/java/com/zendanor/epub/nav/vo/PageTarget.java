package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable entry for one page inside a PageList: labels, a Content reference, and id, value,
 * type, class and play-order strings. Only the label list is created on demand and returned live.
 * Every other member is a plain field that reads as null until set.
 */
public class PageTarget
    implements Serializable
{

    protected List<NavLabel> navLabel;
    protected Content content;
    protected String id;
    /**
     * Kept as a string; nothing here parses it or checks it against type.
     */
    protected String value;
    /**
     * Free-form string with no default and no check against any fixed set of values.
     */
    protected String type;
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

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String value)
    {
        this.type = value;
    }

    public String getClazz()
    {
        return clazz;
    }

    public void setClazz(String value)
    {
        this.clazz = value;
    }

    /**
     * Gets the value of the playOrder property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPlayOrder()
    {
        return playOrder;
    }

    /**
     * Sets the value of the playOrder property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPlayOrder(String value)
    {
        this.playOrder = value;
    }

    /**
     * Created empty on first call and returned live, so labels are added through it.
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

    /**
     * Stores the given reference as it is, so the Content object stays shared with the caller.
     */
    public void setContent(Content value)
    {
        this.content = value;
    }

}
