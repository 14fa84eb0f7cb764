package com.zendanor.epub.nav.vo;

import java.io.Serializable;

/**
 * Serializable bean for a custom test setting with id, default state, override and structure
 * strings.
 */
public class SmilCustomTest
    implements Serializable
{

    protected String id;
    protected String defaultState;
    protected String override;
    protected String bookStruct;

    public String getId()
    {
        return id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public String getDefaultState()
    {
        // A null field reads as "false", so a fresh object reports "false" though nothing was set.
        return defaultState == null ? "false" : defaultState;
    }

    public void setDefaultState(String value)
    {
        this.defaultState = value;
    }

    public String getOverride()
    {
        // A null field reads as "hidden"; calling setOverride(null) brings back that default.
        return override == null ? "hidden" : override;
    }

    public void setOverride(String value)
    {
        this.override = value;
    }

    public String getBookStruct()
    {
        return bookStruct;
    }

    public void setBookStruct(String value)
    {
        this.bookStruct = value;
    }

}
