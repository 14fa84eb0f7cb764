/*
 * Builds an Ncx table-of-contents model from NCX XML through SAX callbacks. rootChildIndex records
 * which top-level section is open (head, docTitle, docAuthor, navMap, pageList or navList). End
 * tags are dispatched by that index, and closing any section name sets it back to -1. Inside
 * navMap, navPoint and navLabel objects are pushed on a stack at their start tags, then popped at
 * their end tags and attached to the enclosing navPoint, or to the NavMap for outermost points.
 * Text is gathered since the last start tag and attributes since the last end tag, so an end
 * handler can read both for the element just closed.
 */
package com.zendanor.epub.parser.saxhandler;

import com.zendanor.android.commons.StringUtil;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.epub.nav.vo.Content;
import com.zendanor.epub.nav.vo.DocAuthor;
import com.zendanor.epub.nav.vo.DocTitle;
import com.zendanor.epub.nav.vo.Head;
import com.zendanor.epub.nav.vo.Meta;
import com.zendanor.epub.nav.vo.NavLabel;
import com.zendanor.epub.nav.vo.NavMap;
import com.zendanor.epub.nav.vo.NavPoint;
import com.zendanor.epub.nav.vo.Ncx;
import com.zendanor.epub.nav.vo.Text;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NCXHandler extends DefaultHandler {
	/**
	 * Created at the ncx start tag; the section handlers write into it.
	 */
	private Ncx ncx;
	/**
	 * Open navPoint and navLabel objects, innermost on top; entries are cast to NavPoint or
	 * NavLabel on use.
	 */
	private Stack<Object> complexTags;
	private StringBuilder tempSB;
	private NavMap navMap;
	/**
	 * Attributes of the start tags seen since the last end tag; cleared at every end tag, so at a
	 * leaf's end it holds that leaf's attributes.
	 */
	private Hashtable<String, String> attributeTable;
	private List<String> simpleTags;
	private String value;

	private static final int TAG_HEAD = 1;
	private static final int TAG_DOC_TITLE = 2;
	private static final int TAG_DOC_AUTHOR = 3;
	private static final int TAG_NAVMAP = 4;
	private static final int TAG_PAGELIST = 5;
	private static final int TAG_NAVLIST = 6;

	/**
	 * 0 before any section and -1 after one closes; both count as outside a section in the <= 0
	 * test.
	 */
	private int rootChildIndex;

	public NCXHandler() {
		complexTags = new Stack<Object>();
		tempSB = new StringBuilder();
		attributeTable = new Hashtable<String, String>();
		simpleTags = new ArrayList<String>();
		simpleTags.add("meta");
		simpleTags.add("text");
		simpleTags.add("content");
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		value = null;
		// Clearing here means the value at an end tag covers only text after the most recent start
		// tag; for <text>Intro</text> it is Intro.
		tempSB.delete(0, tempSB.length());
		int length = attributes.getLength();
		for (int iAttribute = 0; iAttribute < length; iAttribute++) {
			if (Logger.isDebugLevel()) {
				Logger.debug(
						getClass(),
						"Attributes :-" + attributes.getQName(iAttribute)
								+ " " + attributes.getValue(iAttribute));
			}
			attributeTable.put(attributes.getQName(iAttribute),
					attributes.getValue(iAttribute));
		}
		// Section names are recognised only outside a section; once inside, the same names are
		// ignored until the section's end tag resets the index.
		if (rootChildIndex <= 0) {
			if (StringUtil.equals("ncx", qName)) {
				ncx = new Ncx();
				ncx.setVersion(attributes.getValue("version"));
			} else if (StringUtil.equals("head", qName)) {
				rootChildIndex = TAG_HEAD;
			} else if (StringUtil.equals("docTitle", qName)) {
				rootChildIndex = TAG_DOC_TITLE;
			} else if (StringUtil.equals("docAuthor", qName)) {
				rootChildIndex = TAG_DOC_AUTHOR;
			} else if (StringUtil.equals("navMap", qName)) {
				rootChildIndex = TAG_NAVMAP;
				navMap = new NavMap();
			} else if (StringUtil.equals("pageList", qName)) {
				// pageList and navList set an index that endElement's switch has no case for, so
				// their contents are passed over.
				rootChildIndex = TAG_PAGELIST;
			} else if (StringUtil.equals("navList", qName)) {
				rootChildIndex = TAG_NAVLIST;
			}
		} else if (rootChildIndex == TAG_NAVMAP) {
			// Each navPoint gets its id and playOrder here and stays on the stack until its end
			// tag, so nested navPoints find their parent on top.
			if (StringUtil.equals(qName, "navPoint")) {
				NavPoint navpoint = new NavPoint();
				navpoint.setId(attributes.getValue("id"));
				navpoint.setPlayOrder(attributes.getValue("playOrder"));
				complexTags.push(navpoint);
			} else if (StringUtil.equals(qName, "navLabel")) {
				NavLabel navLabel = new NavLabel();
				navLabel.setDir(attributes.getValue("dir"));
				complexTags.push(navLabel);
			} else if (StringUtil.equals(qName, "content")) {

			}
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		tempSB = tempSB.append(new String(ch, start, length));
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		value = tempSB.toString();
		switch (rootChildIndex) {
		case TAG_HEAD:
			// Every element ending inside head, other than head itself, becomes a Meta built from
			// the attributes just collected.
			if (!StringUtil.equals("head", qName)) {
				parseHead(value);
			}
			break;
		case TAG_DOC_TITLE:
			parseDocTitle(qName, value);
			break;
		case TAG_DOC_AUTHOR:
			parseDocAuthor(qName, value);
			break;
		case TAG_NAVMAP:
			parseNavMap(qName, value);
			break;
		default:
			break;
		}
		// The reset runs after the dispatch, so a section's own end tag is still handled by it;
		// navMap's end tag sets the NavMap on ncx this way.
		if (StringUtil.equals("ncx", qName)) {
			rootChildIndex = -1;
		} else if (StringUtil.equals("head", qName)) {
			rootChildIndex = -1;
		} else if (StringUtil.equals("docTitle", qName)) {
			rootChildIndex = -1;
		} else if (StringUtil.equals("docAuthor", qName)) {
			rootChildIndex = -1;
		} else if (StringUtil.equals("navMap", qName)) {
			rootChildIndex = -1;
		} else if (StringUtil.equals("pageList", qName)) {
			rootChildIndex = -1;
		} else if (StringUtil.equals("navList", qName)) {
			rootChildIndex = -1;
		}

		attributeTable.clear();
		super.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	private void parseHead(String value) {
		Meta meta = new Meta();
		meta.setContent(attributeTable.get("content"));
		meta.setName(attributeTable.get("name"));
		meta.setScheme(attributeTable.get("scheme"));
		// Head is created on the first meta.
		if (ncx.getHead() == null) {
			ncx.setHead(new Head());
		}
		ncx.getHead().getSmilCustomTestOrMeta().add(meta);
	}

	private void parseDocTitle(String qName, String value) {
		if (StringUtil.equals(qName, "text")) {
			Text text = new Text();
			text.setvalue(value);
			DocTitle docTitle = new DocTitle();
			docTitle.setText(text);
			// A later text under docTitle replaces the title set earlier.
			ncx.setDocTitle(docTitle);
		}
	}

	private void parseDocAuthor(String qName, String value) {
		if (StringUtil.equals(qName, "text")) {
			Text text = new Text();
			text.setvalue(value);
			DocAuthor docAuthor = new DocAuthor();
			docAuthor.setText(text);
			// Each text under docAuthor adds another author.
			ncx.getDocAuthor().add(docAuthor);
		}
	}

	private void parseNavMap(String qName, String value) {
		if (StringUtil.equals(qName, "navMap")) {
			ncx.setNavMap(navMap);
		} else if (StringUtil.equals(qName, "navPoint")) {
			// With stack [A, B] at B's end, B is popped and added under A; at A's end the stack is
			// empty, so A goes to the NavMap's top-level list.
			NavPoint navpoint = (NavPoint) complexTags.pop();
			int tagSize = complexTags.size();
			if (tagSize > 0) {
				NavPoint parentNavPoint = (NavPoint) complexTags.peek();
				parentNavPoint.getNavPoint().add(navpoint);
			} else {
				navMap.getNavPoint().add(navpoint);
			}
		} else if (StringUtil.equals(qName, "navLabel")) {
			// The label is popped and added to the navPoint below it; a label with nothing beneath
			// it is dropped.
			NavLabel navLabel = (NavLabel) complexTags.peek();
			complexTags.pop();
			if (!complexTags.isEmpty()) {
				NavPoint parentNavPoint = (NavPoint) complexTags.peek();
				parentNavPoint.getNavLabel().add(navLabel);
			}
		} else if (StringUtil.equals(qName, "content")) {
			// content is self-closing, so its src and id are still in the attribute table here. It
			// is attached to the object on top, which must be a navPoint, so the preceding
			// navLabel must already have been popped.
			NavPoint parentNavPoint = (NavPoint) complexTags.peek();
			Content content = new Content();
			content.setId(attributeTable.get("id"));
			content.setSrc(attributeTable.get("src"));
			parentNavPoint.setContent(content);
		} else if (StringUtil.equals(qName, "text")
				&& !complexTags.isEmpty()
				&& complexTags.peek() instanceof NavLabel) {
			NavLabel navLabel = (NavLabel) complexTags.peek();
			Text text = new Text();
			text.setvalue(value);
			navLabel.setText(text);
		}
	}

	public Ncx getNcx() {
		return ncx;
	}
}
