/*
 * Holds one image of a book's image shelf: its own id, the book and chapter it belongs to, a title
 * and description, a file path and the download date. It is a plain mutable bean, so every field
 * stays null until its setter runs, and nothing here checks that the ids match existing rows.
 */
package com.zendanor.epub.vo;

import java.io.Serializable;

/**
 * One image of a book's image shelf, as listed in the image-shelf XML and stored in the ImageShelf table.
 */
public class ImageShelfVO implements Serializable {

    private static final long serialVersionUID = 1L;
    private String imageId;
    private String bookId;
    private String chapterId;
    private String title;
    private String description;
    private String path;
    /**
     * Kept as text, so any date format is stored exactly as it was given; no parsing or checking
     * happens in this class.
     */
    private String downloadedDate;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadedDate() {
        return downloadedDate;
    }

    public void setDownloadedDate(String downloadedDate) {
        this.downloadedDate = downloadedDate;
    }
}
