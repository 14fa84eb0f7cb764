package com.zendanor.client.android.bookstore.webservice.download;

/**
 * A cover image to fetch for a book: type 1 is the thumbnail, 2 the medium image. Tasks with the
 * same book, type and URL are equal, so the queue holds each once.
 */
public class ImageDownloadTask {

	private String bookId;

	private int imageType;

	private String url;

	public ImageDownloadTask(String bookId, int imageType, String url) {
		this.bookId = bookId;
		this.imageType = imageType;
		this.url = url;
	}

	public String getBookId() {
		return bookId;
	}

	public int getImageType() {
		return imageType;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageDownloadTask)) {
			return false;
		}
		ImageDownloadTask task = (ImageDownloadTask) o;
		return imageType == task.imageType && String.valueOf(bookId).equals(String.valueOf(task.bookId))
				&& String.valueOf(url).equals(String.valueOf(task.url));
	}

	@Override
	public int hashCode() {
		return String.valueOf(bookId).hashCode() * 31 + imageType;
	}
}
