/*
 * Holds one spine entry: the manifest item id it points to (idref), its linear flag and its own
 * id, all kept as raw attribute strings that are null when absent. OPFHandler sets idref, linear
 * and id but not properties.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;
import java.util.List;

public class Itemref implements Serializable {

    // <itemref id="xchapter-toc" idref="xchapter-toc" properties="page-spread-right"/>
    private String idref;
    private String linear;
    private String id;

    private List<?> properties;

    public String getIdref() {
        return idref;
    }

    public String getLinear() {
        return linear;
    }

    public String getId() {
        return id;
    }

    public List<?> getProperties() {
        return properties;
    }

    public void setIdref(String idref) {
        this.idref = idref;
    }

    public void setLinear(String linear) {
        this.linear = linear;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProperties(List<?> properties) {
        this.properties = properties;
    }

}
