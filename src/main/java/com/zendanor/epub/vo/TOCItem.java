/*
 * Holds one flattened table-of-contents entry: id, play order, label, target href and nesting
 * level, fixed at construction with no setters. The four-argument constructor leaves playOrder
 * null. getTitle returns the label and getCompleteHref the href.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;

public class TOCItem implements Serializable {

    private static final long serialVersionUID = 7569938916906506012L;
    private String id;
    private String playOrder;
    private String label;
    private String href;
    private int level;

    public TOCItem(String id, String playOrder, String label, String href, int level) {
        this.id = id;
        this.playOrder = playOrder;
        this.label = label;
        this.href = href;
        this.level = level;
    }

    public TOCItem(String id, String label, String href, int level) {
        this.id = id;
        this.label = label;
        this.href = href;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public String getPlayOrder() {
        return playOrder;
    }

    public String getTitle() {
        return label;
    }

    public String getCompleteHref() {
        return href;
    }

    public int getLevel() {
        return level;
    }

}
