package com.zendanor.epub.nav.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The NCX head: its smilCustomTest and meta children in document order.
 */
public class Head
    implements Serializable
{

    protected List<Object> smilCustomTestOrMeta;

    public List<Object> getSmilCustomTestOrMeta()
    {
        if (smilCustomTestOrMeta == null)
        {
            smilCustomTestOrMeta = new ArrayList<Object>();
        }
        return this.smilCustomTestOrMeta;
    }

}
