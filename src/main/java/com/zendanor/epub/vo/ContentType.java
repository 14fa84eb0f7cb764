package com.zendanor.epub.vo;

import java.io.Serializable;

/**
 * This class contain a collection of static content types found in an ePub.
 *
 */
public interface ContentType extends Serializable {

	/**
	 * Compared without regard to letter case against each manifest item's media type.
	 */
	public static final String APPLICATION_XHTML_XML = "application/xhtml+xml";

	public static final String TEXT_CSS = "text/css";

	public static final String IMAGE_PNG = "image/png";

	public static final String APPLICATION_X_DTBNCX_XML = "application/x-dtbncx+xml";

}
