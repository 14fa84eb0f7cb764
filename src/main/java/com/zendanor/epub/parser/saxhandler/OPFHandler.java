/*
 * Builds an OPFDocument from an OPF package file, acting as a SAX callback handler. startElement
 * records each element's attributes in attributeTable. At the top level it also opens a section
 * (metadata, manifest, spine, guide or bindings) by setting childTagId. characters gathers element
 * text into value. endElement hands each closing element inside the open section to the matching
 * parse method, then stores the finished section on the document and returns to the top level. The
 * package element must open first, because the sections are stored on the document it creates;
 * getContent returns the result after parsing.
 */
package com.zendanor.epub.parser.saxhandler;

import com.zendanor.android.commons.StringUtil;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.epub.vo.ContentType;
import com.zendanor.epub.vo.GenericAttributes;
import com.zendanor.epub.vo.GuideReference;
import com.zendanor.epub.vo.Identifier;
import com.zendanor.epub.vo.Item;
import com.zendanor.epub.vo.Itemref;
import com.zendanor.epub.vo.Manifest;
import com.zendanor.epub.vo.Metadata;
import com.zendanor.epub.vo.OPFDocument;
import com.zendanor.epub.vo.Spine;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OPFHandler extends DefaultHandler {
	/**
	 * Text of the current element, cleared at each start tag and read at the end tag, so for a
	 * leaf element it holds just that element's text.
	 */
	private String value;
	/**
	 * Attributes by qualified name, added at every start tag and emptied at every end tag. At a
	 * child's end it therefore also holds attributes of any ancestor that started after the
	 * previous end tag, and the child's own values win on duplicate names.
	 */
	private Hashtable<String, String> attributeTable = new Hashtable<String, String>();
	/**
	 * The open section, one of the TAG_ constants, or 0 at the top level; while it is above 0,
	 * start tags open no new section.
	 */
	private int childTagId;
	private static final int TAG_METADATA = 1;
	private static final int TAG_MANIFEST = 2;
	private static final int TAG_SPINE = 3;
	private static final int TAG_GUIDE = 4;
	private static final int TAG_BINDINGS = 5;

	private Metadata metadata;
	private Spine spine;
	private Manifest manifest;
	private OPFDocument oPFDocument;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		value = null;
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			if (Logger.isDebugLevel()) {
				Logger.debug(getClass(), "Attributes :-"
						+ attributes.getQName(i) + " "
						+ attributes.getValue(i));
			}
			attributeTable.put(attributes.getQName(i), attributes.getValue(i));
		}
		if (childTagId <= 0) {
			if (StringUtil.equals("package", qName)) {
				oPFDocument = new OPFDocument();
				oPFDocument.setUniqueIdentifier(attributeTable
						.get("unique-identifier"));
				oPFDocument.setVersion(attributeTable.get("version"));
			} else if (StringUtil.equals("metadata", qName)) {
				childTagId = TAG_METADATA;
				metadata = new Metadata();

			} else if (StringUtil.equals("manifest", qName)) {
				childTagId = TAG_MANIFEST;
				manifest = new Manifest();
				manifest.setId(attributeTable.get("id"));
			} else if (StringUtil.equals("spine", qName)) {
				childTagId = TAG_SPINE;
				spine = new Spine();

			} else if (StringUtil.equals("guide", qName)) {
				childTagId = TAG_GUIDE;
				metadata = new Metadata();
			} else if (StringUtil.equals("bindings", qName)) {
				// No parse method handles bindings, so its children only pass through until
				// </bindings> resets the section.
				childTagId = TAG_BINDINGS;

			}
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may hand one element's text over in several chunks (an entity such as
		// &amp; starts a new one), so the chunks are joined; startElement resets value.
		value = value == null ? new String(ch, start, length) : value
				+ new String(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Dispatch comes before the section check below, so the closing tag of the section itself
		// also reaches its parse method; those methods return early or match nothing for it.
		switch (childTagId) {
		case TAG_METADATA:
			parseMetaTag(qName, value);
			break;
		case TAG_MANIFEST:
			parseManifestTag(qName, value);
			break;
		case TAG_SPINE:
			parseSpineTag(qName, value);
			break;
		case TAG_GUIDE:
			parseGuideTag(qName, value);
			break;
		}
		if (StringUtil.equals("metadata", qName)) {
			System.out.println("Parsed Meta tag  ");
			oPFDocument.setMetadata(metadata);
			childTagId = 0;
		} else if (StringUtil.equals("manifest", qName)) {
			System.out.println("Parsed Manifest  ");
			oPFDocument.setManifest(manifest);
			childTagId = 0;
		} else if (StringUtil.equals("spine", qName)) {
			System.out.println("Parsed spine  ");
			oPFDocument.setSpine(spine);
			childTagId = 0;
		} else if (StringUtil.equals("guide", qName)) {
			System.out.println("Parsed guide  ");
			childTagId = 0;
		} else if (StringUtil.equals("bindings", qName)) {
			System.out.println("Parsed bindings  ");

			childTagId = 0;
		}
		// Emptied only after dispatch, so the parse methods can still read the closing element's
		// attributes.
		attributeTable.clear();
		super.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * Each element inside guide, other than the closing guide tag, becomes one GuideReference on
	 * the document's guide list, built from href, type and title; absent attributes stay null.
	 */
	private void parseGuideTag(String qName, String value) {
		if (StringUtil.equals("guide", qName)) {
			return;
		}
		GuideReference reference = new GuideReference();
		reference.setHref(attributeTable.get("href"));
		reference.setType(attributeTable.get("type"));
		reference.setTitle(attributeTable.get("title"));
		oPFDocument.getGuide().add(reference);
	}

	/**
	 * Each element ending inside spine becomes an Itemref from idref, linear and id, appended in
	 * document order, so the reading order follows the file.
	 */
	private void parseSpineTag(String qName, String value) {
		if (StringUtil.equals("spine", qName)) {
			return;
		}
		Itemref itemref = new Itemref();
		itemref.setIdref(attributeTable.get("idref"));
		itemref.setLinear(attributeTable.get("linear"));
		itemref.setId(attributeTable.get("id"));
		// toDO Parse properties

		spine.getItemrefs().add(itemref);
	}

	/**
	 * Each element ending inside manifest becomes an Item and is appended to items. Items whose
	 * media type equals application/xhtml+xml ignoring case, e.g. "APPLICATION/XHTML+XML", are
	 * also appended to the book-contents list, while text/css or image/png items are not.
	 */
	private void parseManifestTag(String qName, String value) {
		if (StringUtil.equals("manifest", qName)) {
			return;
		}
		Item item = new Item();
		item.setId(attributeTable.get("id"));
		item.setHref(attributeTable.get("href"));
		item.setMediaOverlay(attributeTable.get("media-overlay"));
		item.setMediaType(attributeTable.get("media-type"));
		item.setFallback(attributeTable.get("fallback"));
		item.setProperties(attributeTable.get("properties"));
		manifest.getItems().add(item);
		if (item.getMediaType() != null
				&& item.getMediaType().equalsIgnoreCase(
						ContentType.APPLICATION_XHTML_XML)) {
			manifest.getBookcontentsItems().add(item);
		}

	}

	/**
	 * Matches the literal prefixed names, so an element such as meta adds nothing. Titles,
	 * languages, subjects, rights and publishers keep id, xml:lang and dir together with the text.
	 * Date and source are single fields, so with two dc:date elements the second value replaces
	 * the first.
	 */
	private void parseMetaTag(String qName, String value) {
		if (StringUtil.equals("dc:identifier", qName)) {
			metadata.getIdentifiers().add(
					new Identifier(attributeTable.get("id"), value));
		}
		if (StringUtil.equals("dc:title", qName)) {
			String id = attributeTable.get("id");
			String xmllang = attributeTable.get("xml:lang");
			String dir = attributeTable.get("dir");
			metadata.getTitles().add(
					new GenericAttributes(id, xmllang, dir, value));
		}
		if (StringUtil.equals("dc:language", qName)) {
			String id = attributeTable.get("id");
			String xmllang = attributeTable.get("xml:lang");
			String dir = attributeTable.get("dir");
			metadata.getLanguage().add(
					new GenericAttributes(id, xmllang, dir, value));
		}
		if (StringUtil.equals("dc:date", qName)) {
			metadata.setDate(value);
		}
		if (StringUtil.equals("dc:source", qName)) {
			metadata.setSource(value);
		}
		if (StringUtil.equals("dc:subject", qName)) {
			String id = attributeTable.get("id");
			String xmllang = attributeTable.get("xml:lang");
			String dir = attributeTable.get("dir");
			metadata.getSubjects().add(
					new GenericAttributes(id, xmllang, dir, value));
		}
		if (StringUtil.equals("dc:rights", qName)) {
			String id = attributeTable.get("id");
			String xmllang = attributeTable.get("xml:lang");
			String dir = attributeTable.get("dir");
			metadata.getRights().add(
					new GenericAttributes(id, xmllang, dir, value));
		}
		if (StringUtil.equals("dc:publisher", qName)) {
			String id = attributeTable.get("id");
			String xmllang = attributeTable.get("xml:lang");
			String dir = attributeTable.get("dir");
			metadata.getPublishers().add(
					new GenericAttributes(id, xmllang, dir, value));
		}
	}

	/**
	 * Null until a package start tag has been seen.
	 */
	public OPFDocument getContent() {
		return oPFDocument;
	}

}
