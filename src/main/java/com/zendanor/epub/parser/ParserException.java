package com.zendanor.epub.parser;

/**
 * Thrown when an EPUB cannot be extracted or parsed.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ParserException(Throwable throwable) {
		super(throwable);
	}

}
