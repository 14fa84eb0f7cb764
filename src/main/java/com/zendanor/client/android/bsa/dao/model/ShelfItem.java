/*
 * Extends a catalog entry with the data a downloaded copy needs: dates, read progress, user
 * rating, its own file location and a version counter read by isSynched. It overrides
 * getReadCount, the file location accessors and the PDF/EPUB checks. It builds the stored file
 * name from the inherited id and format.
 */
package com.zendanor.client.android.bsa.dao.model;

public class ShelfItem extends CatalogItem {

    private static final long serialVersionUID = 2808734103986594543L;

    /**
     * Format codes 5, 6, 7 and 8 equal CatalogItem's TYPE_DRMPDF_CAT, TYPE_DRMEPUB, TYPE_EPUB and
     * TYPE_PDF_CAT, so the overridden isPDF and isEPUB give the same answers as the inherited
     * ones.
     */
    public static final int TYPE_EBOOK = 1;
    public static final int TYPE_DRMEPUB = 6;
    public static final int TYPE_EPUB = 7;
    public static final int TYPE_AUDIOBOOK = 2;
    public static final int TYPE_VIDEOBOOK = 3;
    public static final int TYPE_INTERACTIVEBOOK = 4;
    public static final int TYPE_DRMPDF = 5;
    public static final int TYPE_PDF = 8;

    private String downloadDate;
    /**
     * This field is separate from CatalogItem's location field, and the overriding accessors read
     * and write only this one.
     */
    private String downloadedFileLocation;
    private String subscriptionStartDate;
    private String subscriptionEndDate;
    private int readCount;
    private int readStatus;
    private int lastReadpage;
    private String lastReadDate;
    private String userId;
    private int userRating;
    private int version;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public String getSubscriptionStartDate() {
        return subscriptionStartDate;
    }

    public void setSubscriptionStartDate(String subscriptionStartDate) {
        this.subscriptionStartDate = subscriptionStartDate;
    }

    public String getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public void setSubscriptionEndDate(String subscriptionEndDate) {
        this.subscriptionEndDate = subscriptionEndDate;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getLastReadpage() {
        return lastReadpage;
    }

    public void setLastReadpage(int lastReadpage) {
        this.lastReadpage = lastReadpage;
    }

    public String getLastReadDate() {
        return lastReadDate;
    }

    public void setLastReadDate(String lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    public int getUserRating() {
        return userRating;
    }

    public void setUserRating(int userRating) {
        this.userRating = userRating;
    }

    /**
     * An item counts as synced when version is at or below 0. Starting at 0, two setSynced(false)
     * calls leave 2 and report unsynced, setSynced(true) returns it to 0, and setVersion(-1) also
     * counts as synced.
     */
    public boolean isSynched() {

        return (this.version <= 0);
    }

    public void setSynced(boolean synched) {

        if (synched) {
            this.version = 0;
        } else {
            // Each unsynced call adds one, so the value counts such calls since the last reset to
            // 0; it would wrap past Integer.MAX_VALUE.
            this.version++;
        }
    }

    public void setVersion(int version) {

        this.version = version;
    }

    @Override
    public String getDownloadedFileLocation() {
        return downloadedFileLocation;
    }

    @Override
    public void setDownloadedFileLocation(String downloadedFileLocation) {
        this.downloadedFileLocation = downloadedFileLocation;
    }

    @Override
    public boolean isPDF() {
        int format = this.getFormat();
        if (format == TYPE_DRMPDF || format == TYPE_PDF) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isEPUB() {
        int format = this.getFormat();
        if (format == TYPE_DRMEPUB || format == TYPE_EPUB) {
            return true;
        }

        return false;
    }

    /**
     * @return the name under which the downloaded file stored in the file system
     */
    public String getFileName() {
        // The extension follows the format. Id "b42" with format 6 or 7 gives "b42.epub", format 5
        // or 8 gives "b42.pdf", and any other format, such as 1, keeps ".reader"; a null id yields
        // "null.reader".
        String ext = ".reader";
        int format = super.getFormat();
        if (format == ShelfItem.TYPE_EPUB || format == ShelfItem.TYPE_DRMEPUB) {
            ext = ".epub";
        } else if (format == ShelfItem.TYPE_DRMPDF || format == ShelfItem.TYPE_PDF) {
            ext = ".pdf";
        }
        String fileName = super.getId() + ext;
        return fileName;
    }
}
