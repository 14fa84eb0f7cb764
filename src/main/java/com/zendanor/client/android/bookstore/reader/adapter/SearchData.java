package com.zendanor.client.android.bookstore.reader.adapter;

/**
 * One row of the book search: the chapter holding the hits and how many there are.
 */
public class SearchData {

	private String chapterId;
	private String chapterName;
	private int count;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
