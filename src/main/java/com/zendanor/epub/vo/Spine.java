package com.zendanor.epub.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The reading order: the itemrefs of the spine in document order.
 */
public class Spine implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Itemref> itemrefs;

    public List<Itemref> getItemrefs() {
        if (itemrefs == null) {
            itemrefs = new ArrayList<Itemref>();
        }
        return itemrefs;
    }
}
