package com.zendanor.bowker.android.db_client;

/**
 * One row of the PDF bookmarks table: its _id and its page label (page_no).
 */
public class BookmarksModel {

	private long id;
	private String pageno;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPageno(String pageno) {
		this.pageno = pageno;
	}
}
