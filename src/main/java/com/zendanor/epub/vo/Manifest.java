/*
 * Holds the manifest's items in document order, plus the subset with XHTML media type that
 * OPFHandler also adds to bookcontents. Each list getter creates its list on first call, so
 * callers can add to it without a null check.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * <manifest> <item id="6YM3QS3BBWMD98R8" href="document_itutfr_adrdmr.xhtml" media-type="application/xhtml+xml"/>
 * <item id="BRWSETHZJH00237F" href="document_itutfr_adrdmr_cover_i.png" media-type="image/png"/> <item id="9ABCWBWD5ZRSM6TO"
 * href="stylesheet.css" media-type="text/css"/> </manifest>
 */
public class Manifest implements Serializable {

    private static final long serialVersionUID = -8603755998745625078L;
    private String id;
    private List<Item> items;
    private List<Item> bookcontents;

    public String getId() {
        return id;
    }

    public List<Item> getItems() {
        if (items == null) {
            items = new ArrayList<Item>();
        }

        return items;

    }

    public List<Item> getBookcontentsItems() {
        if (bookcontents == null) {
            bookcontents = new ArrayList<Item>();
        }

        return bookcontents;

    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Scans the items field directly, without creating the list, and returns the href of the first
     * item whose media type equals the NCX type ignoring case, or null when there is none.
     */
    public String getNCXFilename() {
        if (items != null && !items.isEmpty()) {
            for (Item item : items) {
                if (ContentType.APPLICATION_X_DTBNCX_XML.equalsIgnoreCase(item.getMediaType())) {
                    return item.getHref();
                }
            }
        }
        return null;
    }
}
