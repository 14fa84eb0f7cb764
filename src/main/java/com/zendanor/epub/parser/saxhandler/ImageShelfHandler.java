/*
 * Turns an image-shelf XML document into a batch of content-provider insert operations, one per
 * image element, each targeting ImageShelf.CONTENT_URI. A single ImageShelfVO is reused: book ID
 * and last-update time are set once at document start, and the per-image fields are cleared at
 * each image start tag. Those fields are then filled from child elements as they end, with
 * childTag telling endElement which field the collected text belongs to. When an image element
 * closes, the bean's current values are copied into a new insert. Run the parse, then take the
 * batch from getImageShelfOperations.
 */
package com.zendanor.epub.parser.saxhandler;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.zendanor.client.android.bsa.provider.ImageShelf;
import com.zendanor.epub.vo.ImageShelfVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ImageShelfHandler extends DefaultHandler {
	
	private static final String IMAGE_PATH = "imagepath";
	private static final String IMAGE_DESCRIPTION = "imagedescription";
	private static final String IMAGE_TITLE = "imagetitle";
	private static final String CHAPTER_ID = "chapterId";
	private static final String IMAGE = "image";
	private static final String DUMMY = "dummy";
	/**
	 * Text of the element most recently started; it is replaced at every start tag.
	 */
	private StringBuilder sb;
	/**
	 * Which tracked child element is open; DUMMY means none, and it is reset after every end tag.
	 */
	private String childTag = DUMMY;
	private long lasrUpdateTime;
	private ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
	private ImageShelfVO imageShelfBean;
	private String bookId;
	private String value;

	/**
	 * Leaves bookId null and the update time 0, so every row built carries those values.
	 */
	@Deprecated
	public ImageShelfHandler() {
		
		this.imageShelfBean = new ImageShelfVO();
	}
	public ImageShelfHandler(String bookId,long lastUpdateTime) {		
		this.bookId=bookId;
		this.lasrUpdateTime=lastUpdateTime;
		this.imageShelfBean = new ImageShelfVO();
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Puts these values on the shared bean before any image is read; they stay on it for every
		// row.
		parseBookId(null, bookId);
		parseLastUpdatedTime(null, Long.toString(lasrUpdateTime));
	}
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb = new StringBuilder();
	   	// The image id comes from the id attribute; the other fields are cleared so the previous
	   	// image's values do not carry over when a child is missing.
	   	if(qName.equals(IMAGE)) {
	   		imageShelfBean.setImageId(attributes.getValue("id"));
	   		imageShelfBean.setChapterId(null);
	   		imageShelfBean.setTitle(null);
	   		imageShelfBean.setDescription(null);
	   		imageShelfBean.setPath(null);
		}
	   	if(qName.equals(CHAPTER_ID)) {
			childTag=CHAPTER_ID;
		}
		if(qName.equals(IMAGE_TITLE)) {
			childTag=IMAGE_TITLE;
		}
		if(qName.equals(IMAGE_DESCRIPTION)) {
			childTag=IMAGE_DESCRIPTION;
		}
		if(qName.equals(IMAGE_PATH)) {
			childTag=IMAGE_PATH;
		}

	}
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
	   	 // Text may arrive in several chunks; each chunk is appended to the current buffer.
	   	 if(sb!=null)
           for (int i=start; i<start+length; i++) {
                sb.append(ch[i]);
            }
       super.characters(ch, start, length);
               
	}
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
	   	super.endElement(uri, localName, qName);
	   	if(value!=null)
		   	  value=null; 
		// Because sb is renewed at each start tag, this holds only the text after the last start
		// tag, which for a leaf child is its own text.
		value=sb.toString().trim();
		if (childTag.equals(CHAPTER_ID)) {
	   		parseChapterId(qName, value);	
		}
		if (childTag.equals(IMAGE_TITLE)) {
	   		parseImageTitle(qName, value);
		}
		if (childTag.equals(IMAGE_DESCRIPTION)) {
	   		parseImageDescription(qName, value);
		}
		if (childTag.equals(IMAGE_PATH)) {
	   		parseImagePath(qName, value);
		}
		// Checked after the child routing; at an image end childTag is already DUMMY from the last
		// child's end, so only the row is emitted.
		if(qName.equals(IMAGE)){
			generateImageShelfRowData(imageShelfBean);
		}
		childTag = DUMMY;
	}
	
	/**
	 * Values are read from the bean now into a fresh ContentValues, so later changes to the reused
	 * bean do not alter this row.
	 */
	private void generateImageShelfRowData(ImageShelfVO imageBean){
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(ImageShelf.CONTENT_URI);
		builder.withValues(getImages(imageBean));
		operations.add(builder.build());
	}
	
	private ContentValues getImages(ImageShelfVO data) {
		ContentValues cvs = new ContentValues();
		cvs.put("book_id", data.getBookId());
		cvs.put("chap_id", data.getChapterId());
		cvs.put("image_id", data.getImageId());
		cvs.put("title", data.getTitle());
		cvs.put("desecription", data.getDescription());
		cvs.put("image_uri", data.getPath());
		cvs.put("last_updated", data.getDownloadedDate());
		return cvs;
	}
	private void parseLastUpdatedTime(String qName, String value) {
		imageShelfBean.setDownloadedDate(value);
	}
	private void parseBookId(String qName, String value) {
		imageShelfBean.setBookId(value);
	}
	private void parseImagePath(String qName, String value) {
		imageShelfBean.setPath(value);
	}
	private void parseImageDescription(String qName, String value) {
		imageShelfBean.setDescription(value);
	}
	private void parseImageTitle(String qName, String value) {
		imageShelfBean.setTitle(value);
	}
	/**
	 * Removes every #, so a fragment reference like #ch3 is stored as ch3.
	 */
	private void parseChapterId(String qName, String value) {
		imageShelfBean.setChapterId(value.replace("#", ""));
	}
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
    }
	
	/**
	 * @return ArrayList<ContentProviderOperation> 
	 */
	public ArrayList<ContentProviderOperation> getImageShelfOperations()
	{
		// Returns the list itself, not a copy; it grows with each image element parsed.
		return operations;
	}
	
}
