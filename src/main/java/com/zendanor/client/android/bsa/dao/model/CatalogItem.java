/*
 * Models one catalog entry: fields mapped from JSON tags through JSONMapper, an extra-info map of
 * named values, and local download state. The extra-info map is created lazily and fed by
 * addAdditionalInfo, which also appends a "key: value" line to a parallel list. getSize, getPages
 * and getAuthors read their values from that map on first demand and then keep them. isPDF and
 * isEPUB classify the item by its numeric format. ShelfItem extends this class and replaces the
 * read count, the file location and the format checks.
 */
package com.zendanor.client.android.bsa.dao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CatalogItem implements Serializable {

    private static final long serialVersionUID = -3317746019924568073L;

    /**
     * These values are stored through setDownloadStatus. None of them is 0, which is what
     * downloadStatus holds until it is set.
     */
    public static final int STATUS_SUBSCRIBED = 7;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_DOWNLOAD_PAUSED = 4;
    public static final int STATUS_WAITING = 5;
    public static final int STATUS_URL_NOT_FOUND = 6;
    public static final int STATUS_UNKNOWN = 8;

    private String androidMarketId;

    /**
     * In these annotations the valueType number follows the field type: 0 on String fields, 1 on
     * int fields and 3 on the map.
     */
    @JSONMapper(tagName = "categories", valueType = 0)
    private String categories;

    @JSONMapper(tagName = "desc", valueType = 0)
    private String description;

    @JSONMapper(tagName = "bookFormat", valueType = 1)
    private int format;

    @JSONMapper(tagName = "bid", valueType = 0)
    private String id;

    @JSONMapper(tagName = "mediumImageURL", valueType = 0)
    private String mediumImageDownloadURL;

    /**
     * Unannotated fields such as this one get values only from their setters.
     */
    private String mediumImageURI;

    @JSONMapper(tagName = "bookname", valueType = 0)
    private String name;

    @JSONMapper(tagName = "rating", valueType = 1)
    private int rating;

    @JSONMapper(tagName = "sortTitleName", valueType = 0)
    private String shortTitle;

    @JSONMapper(tagName = "thumbImageURL", valueType = 0)
    private String thumbImageDownloadURL;

    private String thumbImageURI;

    @JSONMapper(tagName = "additionalInfo", valueType = 3)
    private Map<String, String> additionalInfos;

    /**
     * Receives one "key: value" string per addAdditionalInfo call, in call order.
     */
    private ArrayList<String> additionalInfosTest;

    private int downloadPercentage;

    private int downloadStatus;

    private String authors;

    private String size;

    private String pages;
    private String buttoninfo;

    private String downloadUrl;

    /**
     * ShelfItem overrides both accessors with its own field, so this one is used only by plain
     * CatalogItem instances.
     */
    private String downloadedFileLocation_cat;

    /**
     * Format codes 5 and 8 count as PDF, and 6 and 7 count as EPUB; ShelfItem repeats these
     * numbers.
     */
    public static final int TYPE_DRMPDF_CAT = 5;

    public static final int TYPE_DRMEPUB = 6;

    public static final int TYPE_EPUB = 7;

    public static final int TYPE_PDF_CAT = 8;

    /**
     * Always 0 here; ShelfItem overrides it to return its stored count.
     */
    public int getReadCount() {
        return 0;
    }

    public String getbuttonStatus() {
        return buttoninfo;
    }

    public void setbuttonStatus(String buttoninfo) {
        this.buttoninfo = buttoninfo;
    }

    /**
     * A repeated key replaces its value in the map but adds a second line to the list. Adding
     * ("Pages","10") and then ("Pages","12") leaves the map at 12 and the list with both lines.
     */
    public void addAdditionalInfo(String key, String value) {
        getExtraInfos().put(key, value);
        addAdditionalInfoTest(key, value);
    }

    public void addAdditionalInfoTest(String key, String value) {
        getExtraInfosTest().add(key + ": " + value);
    }

    /**
     * Creates the map on first use, so callers always get a map, even after setExtraInfos(null).
     */
    public Map<String, String> getExtraInfos() {
        if (additionalInfos == null) {
            additionalInfos = new HashMap<String, String>();
        }
        return additionalInfos;
    }

    public ArrayList<String> getExtraInfosTest() {
        if (additionalInfosTest == null) {
            additionalInfosTest = new ArrayList<>();
        }
        return additionalInfosTest;
    }

    /**
     * Joins the map's values, each followed by a space, in HashMap iteration order, which is not
     * defined. {Author=A, Pages=10} may give "A 10 " or "10 A ", an empty map gives "", and a null
     * value adds "null ".
     */
    public String getExtraInfosSearch() {
        String Extrastring = "";
        Map<String, String> extraMap = getExtraInfos();
        Set<String> keys = extraMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String extraKey = iterator.next();
            String extraValue = extraMap.get(extraKey);
            Extrastring += extraValue + " ";
        }
        return Extrastring;
    }

    public String getDownloadedFileLocation() {
        return downloadedFileLocation_cat;
    }

    public void setDownloadedFileLocation(String downloadedFileLocation) {
        downloadedFileLocation_cat = downloadedFileLocation;
    }

    public boolean isEPUB() {
        int format = this.getFormat();
        if (format == TYPE_DRMEPUB || format == TYPE_EPUB) {
            return true;
        }

        return false;
    }

    public boolean isPDF() {
        int format = this.getFormat();
        if (format == TYPE_DRMPDF_CAT || format == TYPE_PDF_CAT) {
            return true;
        }

        return false;
    }

    public String getAndroidMarketId() {
        return androidMarketId;
    }

    public String getCategories() {
        return categories;
    }

    public String getDescription() {
        return description;
    }

    public int getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    public String getMediumImageDownloadURL() {
        return mediumImageDownloadURL;
    }

    public String getMediumImageURI() {
        return mediumImageURI;
    }

    public String getName() {
        return name;
    }

    public int getRating() {
        return rating;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getThumbImageDownloadURL() {
        return thumbImageDownloadURL;
    }

    public String getThumbImageURI() {
        return thumbImageURI;
    }

    public void setAndroidMarketId(String androidMarketId) {
        this.androidMarketId = androidMarketId;
    }

    /**
     * Replaces the map only; the parallel list and any size, pages or authors already read keep
     * their old contents.
     */
    public void setExtraInfos(Map<String, String> additionalInfos) {
        this.additionalInfos = additionalInfos;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediumImageDownloadURL(String mediumImageDownloadURL) {
        this.mediumImageDownloadURL = mediumImageDownloadURL;
    }

    public void setMediumImageURI(String mediumImageURI) {
        this.mediumImageURI = mediumImageURI;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setThumbImageDownloadURL(String thumbImageDownloadURL) {
        this.thumbImageDownloadURL = thumbImageDownloadURL;
    }

    public void setThumbImageURI(String thumbImageURI) {
        this.thumbImageURI = thumbImageURI;
    }

    /**
     * Reads the "File Size" entry on the first call and keeps it. While the key is absent the
     * result stays null and the map is consulted again on each call, but once a value is found,
     * later map changes are not seen.
     */
    public String getSize() {
        if (size == null) {
            size = getExtraInfos().get("File Size");
        }
        return size;
    }

    /**
     * Same lazy read as getSize, from the "Pages" entry.
     */
    public String getPages() {
        if (pages == null) {
            pages = getExtraInfos().get("Pages");
        }
        return pages;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getDownloadPercentage() {
        return downloadPercentage;
    }

    public void setDownloadPercentage(int downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Same lazy read, from the "Author" entry.
     */
    public String getAuthors() {
        if (authors == null) {
            authors = getExtraInfos().get("Author");
        }
        return authors;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Lists the identity, display and image fields plus the map as it stands. The map prints as
     * null if it was never created, since this reads the field and does not call getExtraInfos.
     * Download state, size, pages and authors are left out.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(id);
        builder.append(",name=" + name);
        builder.append(",des=" + description);
        builder.append(",title=" + shortTitle);
        builder.append(",format=" + format);
        builder.append(",rating=" + rating);
        builder.append(",category=" + categories);
        builder.append(",thumbURL=" + thumbImageDownloadURL);
        builder.append(",thumbURI=" + thumbImageURI);
        builder.append(",mediumURL=" + mediumImageDownloadURL);
        builder.append(",mediumURI=" + mediumImageURI);
        builder.append(",amarketID=" + androidMarketId);
        builder.append(",extra=" + additionalInfos);

        return builder.toString();
    }

}
