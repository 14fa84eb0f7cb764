/*
 * Three setters fill the chapter index, font name and font size; the class has no other behaviour.
 */
package com.zendanor.client.android.bookstore.reader.activity;

/**
 * Reading state captured when the reader's orientation changes.
 */
public class OrientationData {

	private int chapterindex;
	private String font;
	private int fontsize;

	public void setChapterindex(int chapterindex) {
		this.chapterindex = chapterindex;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}
}
