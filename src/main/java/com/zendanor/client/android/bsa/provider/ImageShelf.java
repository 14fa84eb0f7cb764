package com.zendanor.client.android.bsa.provider;

import android.net.Uri;

public class ImageShelf {
	public static final String _TABLE_NAME = "imageshelf";
	public static final String _ID="_id";
	public static final String _BOOK_ID="book_id";
	public static final String _CHAPTER_ID="chap_id";
	public static final String _IMAGE_ID="image_id";
	public static final String _TITLE="title";
	/**
	 * This must stay spelled "desecription", because that is the column name the imageshelf table
	 * is created with in SQLLiteHelper.
	 */
	public static final String _DESCRIPTION="desecription";
	public static final String _IMAGE_URI="image_uri";
	public static final String _LAST_UPDATED_DATE="last_updated";
	
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ EbookBaseColumns.AUTHORITY + "/" + _TABLE_NAME); 
	public static Uri getBookUri(String book_id)
	{
		
		 return Uri.parse("content://"
                 + EbookBaseColumns.AUTHORITY + "/" + _TABLE_NAME + "/" + "book" + book_id);
	}
    /**
     * The path puts chapter_id before book_id, the reverse of the parameter order. So
     * getImageUri("b1", "c2") gives .../imageshelf/imagec2/b1.
     */
    public static Uri getImageUri(String book_id,String chapter_id)
    {
            
            return Uri.parse("content://"
                    + EbookBaseColumns.AUTHORITY + "/" + _TABLE_NAME + "/" + "image" + chapter_id + "/" + book_id);
    }
    /**
     * Unlike getImageUri, this keeps the parameter order in the path. getImageDescriptionUri("b1",
     * "i9") gives .../imageshelf/descriptionb1/i9.
     */
    public static Uri getImageDescriptionUri(String book_id,String image_id)
    {
            
            return Uri.parse("content://"
                    + EbookBaseColumns.AUTHORITY + "/" + _TABLE_NAME + "/" + "description" + book_id + "/" + image_id);
    }
	/**
	 * The limit string becomes the last path segment as it is, with no prefix word in front of it.
	 */
	public static Uri getLimitUri(String limit)
	{
		return Uri.parse("content://"
                + EbookBaseColumns.AUTHORITY + "/" + _TABLE_NAME + "/" + limit);
	}
}
