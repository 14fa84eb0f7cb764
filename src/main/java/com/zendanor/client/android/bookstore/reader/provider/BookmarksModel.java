/*
 * Plain holder for one bookmark row: its _id, page, book id, OPF id and percentage, as read and
 * written by BookmarksDAO.
 */
package com.zendanor.client.android.bookstore.reader.provider;

/**
 * Class for the model
 * 
 */
public class BookmarksModel {

	/**
	 * The row's _id in the table; deleteComment uses it to choose the row to delete.
	 */
	private long mColoumId;
	private String pageno;
	private String bookid;
	private String opfid;
	private String percentage;

	public String getPageno() {
		return pageno;
	}

	public long getmColoumId() {
		return mColoumId;
	}

	public void setmColoumId(long mColoumId) {
		this.mColoumId = mColoumId;
	}

	public void setPageno(String pageno) {
		this.pageno = pageno;
	}

	public String getBookId() {
		return this.bookid;
	}

	public void setBookId(String id) {
		this.bookid = id;
	}

	public String getOpfId() {
		return this.opfid;
	}

	public void setOpfId(String id) {
		this.opfid = id;
	}

	public String getPercentage() {
		return this.percentage;
	}

	public void setPercentage(String percent) {
		this.percentage = percent;
	}

	@Override
	public String toString() {
		// Returns only the page number, or null when none was set.
		return pageno;
	}
}
