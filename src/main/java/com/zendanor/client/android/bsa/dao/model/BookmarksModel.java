/*
 * Plain holder for one bookmark: page number, book id, opf id and read percentage as strings, plus
 * a numeric id set separately, each reached through its own getter and setter.
 */
package com.zendanor.client.android.bsa.dao.model;

public class BookmarksModel {
	
	private String pageno;
	private String bookid;
	private long mColoumId;
	private String opfid;
	private String percentage;
	
	
	public String getPageno() {
		return pageno;
	}
	public long getmColoumId() {
		return mColoumId;
	}
	public void setmColoumId(long mColoumId) {
		this.mColoumId= mColoumId;
	}
	
	public void setPageno(String pageno) {
		this.pageno = pageno;
	}
	public String getBookId() {
		return bookid;
	}
	public void setBookId(String bookId) {
		this.bookid = bookId;
	}
	public String getOpfId() {
		return opfid;
	}
	public void setOpfId(String id) {
		this.opfid = id;
	}
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percent) {
		this.percentage = percent;
	}
	/**
	 * The text form is the page number alone, and null if no page was set.
	 */
	@Override
	public String toString() {
		    
			return pageno;
	
	}
	
	
}
