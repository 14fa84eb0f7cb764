/*
 * Adds a RootFile to the given EPub's root-file list for every rootfile start tag met while SAX
 * parses container.xml, keeping the tags' document order.
 */
package com.zendanor.epub.parser.saxhandler;

import com.zendanor.android.commons.StringUtil;
import com.zendanor.epub.vo.EPub;
import com.zendanor.epub.vo.RootFile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads META-INF/container.xml and adds each rootfile to the EPub.
 */
public class ContainerHandler extends DefaultHandler {

	private EPub ePub;

	public ContainerHandler(EPub ePub) {
		this.ePub = ePub;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The match is on qName, the name as written, so a rootfile element written with a
		// namespace prefix would not be picked up.
		if (StringUtil.equals("rootfile", qName)) {
			// Attributes.getValue returns null for an absent attribute, so a rootfile without
			// full-path or media-type still gets a RootFile, holding null there.
			ePub.getRootFiles().add(
					new RootFile(attributes.getValue("full-path"), attributes
							.getValue("media-type")));
		}
		super.startElement(uri, localName, qName, attributes);
	}

}
