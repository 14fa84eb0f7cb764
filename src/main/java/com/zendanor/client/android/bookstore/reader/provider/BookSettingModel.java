/*
 * Carries a book's id, last page, font type and font size, each set through its own setter, left
 * at zero or null until set.
 */
package com.zendanor.client.android.bookstore.reader.provider;

/**
 * One row of the book settings table.
 */
public class BookSettingModel {

	private String bookid;
	private int lastpage;
	private String fonttype;
	private int fontsize;

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public void setLastpage(int lastpage) {
		this.lastpage = lastpage;
	}

	public void setFonttype(String fonttype) {
		this.fonttype = fonttype;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}
}
