/*
 * Checked exception that carries an optional message and cause, passing both straight to
 * Exception.
 */
package com.artifex.mupdf;

public class PDFParserException extends Exception {

	public PDFParserException() {
	}

	public PDFParserException(String detailMessage) {
		super(detailMessage);
	}

	public PDFParserException(Throwable throwable) {
		super(throwable);
	}

	public PDFParserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
