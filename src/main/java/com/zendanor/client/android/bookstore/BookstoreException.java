/*
 * Checked exception for bookstore failures; the int constructor prefixes the code to the message
 * (5 and "x" give "5 : x"), and getErrorcode returns 0 otherwise.
 */
package com.zendanor.client.android.bookstore;

public class BookstoreException extends Exception {
	private static final long serialVersionUID = 1L;
	
	private int errorcode;
	
	public BookstoreException(String message) {
		super(message);
	}
	
	public BookstoreException(Exception e) {
		super(e.getMessage(), e);
	}

	public BookstoreException(final int errorcode, final String message) {
		super(new StringBuilder().append(errorcode).append(" : ").append(message).toString());
		this.errorcode = errorcode;
	}

	public int getErrorcode() {
		return errorcode;
	}

}
