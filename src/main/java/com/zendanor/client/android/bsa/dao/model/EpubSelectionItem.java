/*
 * Carries one selection record for an EPUB book: its type, range, text, color, notes, media path,
 * title and creation date. It also holds its book and opf ids, a server id, a status, an updated
 * flag and page position data. Most data sit in private fields with getters and setters, while the
 * server, status, position and flag fields are public and can also be reached directly. Its field
 * names match the column names in EpubSelections, except bookId, whose column is book_Id. The
 * class is Serializable, so an instance can be passed whole where Java serialization is used.
 */
package com.zendanor.client.android.bsa.dao.model;

import java.io.Serializable;

public class EpubSelectionItem implements Serializable {

    /**
     * A fixed value keeps instances serialized earlier readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 4889435475967220326L;

    /**
     * Codes for selectionType. An item built with the no-argument constructor has selectionType
     * null, not SELECTION_TYPE_NONE.
     */
    public static final int SELECTION_TYPE_NONE = 0;
    public static final int SELECTION_TYPE_HIGHLIGHT = 1;
    public static final int SELECTION_TYPE_NOTE = 2;
    public static final int SELECTION_TYPE_BOOKMARK = 3;
    public static final int SELECTION_TYPE_SUPER_BOOKMARK = 4;

    /**
     * Number fields are boxed, so null means no value. Passing a null one where a primitive int or
     * float is needed unboxes it and throws NullPointerException.
     */
    private Integer selectionId;
    private String bookId;
    private String selectionRange;
    private String selectionDisplayText;
    private String selectionColor;
    private String selectionNotes;
    private String selectionMediaPath;
    private String selectionDisplayTitle;
    private String selectionCreationDate;
    private Integer selectionType;
    private Integer selectionTagId;

    /**
     * Together with bookId, this matches the two path values of
     * EpubSelections.getEpubBookIdOpfIdUri.
     */
    private String opfId;

    /**
     * Public fields such as this one can be changed without the setter, so the getter simply
     * reflects the last write made through either path.
     */
    public Integer serverId;

    public Integer spineIndex;

    /**
     * A boxed Float, so fractional values can be stored and null means none.
     */
    public Float page;

    public Integer status;

    public boolean updated;

    public boolean isSelected;

    public Integer getSpineIndex() {
        return spineIndex;
    }

    public void setSpineIndex(Integer spineIndex) {
        this.spineIndex = spineIndex;
    }

    public Float getPage() {
        return page;
    }

    public void setPage(Float page) {
        this.page = page;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * The boolean getters are named getSelected and getUpdated rather than isSelected and
     * isUpdated, so code that looks up JavaBeans accessors by the "is" prefix will not find them.
     */
    public boolean getSelected() {
        return this.isSelected;
    }

    public String pageTag;

    public String pageDisplayNo;

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageDisplayNo() {
        return pageDisplayNo;
    }

    public void setPageDisplayNo(String pageDisplayNo) {
        this.pageDisplayNo = pageDisplayNo;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public boolean getUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Leaves every field null or false.
     */
    public EpubSelectionItem() {
    }

    /**
     * Copies the arguments into the matching fields. pageTag, pageDisplayNo, spineIndex and page
     * are not parameters and stay null until set.
     */
    public EpubSelectionItem(Integer selectionId, String bookId, String selectionRange,
            String selectionDisplayText, String selectionColor, String selectionNotes,
            String selectionMediaPath, String selectionDisplayTitle, String selectionCreationDate,
            Integer selectionType, Integer selectionTagId, String opfId, Integer serverId,
            Integer status, boolean updated, boolean isSelected) {
        this.selectionId = selectionId;
        this.bookId = bookId;
        this.selectionRange = selectionRange;
        this.selectionDisplayText = selectionDisplayText;
        this.selectionColor = selectionColor;
        this.selectionNotes = selectionNotes;
        this.selectionMediaPath = selectionMediaPath;
        this.selectionDisplayTitle = selectionDisplayTitle;
        this.selectionCreationDate = selectionCreationDate;
        this.selectionType = selectionType;
        this.selectionTagId = selectionTagId;
        this.opfId = opfId;
        this.serverId = serverId;
        this.status = status;
        this.updated = updated;
        this.isSelected = false;

    }

    public Integer getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(Integer selectionId) {
        this.selectionId = selectionId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getSelectionRange() {
        return selectionRange;
    }

    public void setSelectionRange(String selectionRange) {
        this.selectionRange = selectionRange;
    }

    public String getSelectionDisplayText() {
        return selectionDisplayText;
    }

    public void setSelectionDisplayText(String selectionDisplayText) {
        this.selectionDisplayText = selectionDisplayText;
    }

    public String getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(String selectionColor) {
        this.selectionColor = selectionColor;
    }

    public String getSelectionNotes() {
        return selectionNotes;
    }

    public void setSelectionNotes(String selectionNotes) {
        this.selectionNotes = selectionNotes;
    }

    public String getSelectionMediaPath() {
        return selectionMediaPath;
    }

    public void setSelectionMediaPath(String selectionMediaPath) {
        this.selectionMediaPath = selectionMediaPath;
    }

    public String getSelectionDisplayTitle() {
        return selectionDisplayTitle;
    }

    public void setSelectionDisplayTitle(String selectionDisplayTitle) {
        this.selectionDisplayTitle = selectionDisplayTitle;
    }

    public String getSelectionCreationDate() {
        return selectionCreationDate;
    }

    public void setSelectionCreationDate(String selectionCreationDate) {
        this.selectionCreationDate = selectionCreationDate;
    }

    public Integer getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(Integer selectionType) {
        this.selectionType = selectionType;
    }

    public Integer getSelectionTagId() {
        return selectionTagId;
    }

    public void setSelectionTagId(Integer selectionTagId) {
        this.selectionTagId = selectionTagId;
    }

    public String getOpfId() {
        return opfId;
    }

    public void setOpfId(String opfId) {
        this.opfId = opfId;
    }
}
