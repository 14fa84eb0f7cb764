/*
 * ListView that carries page layout settings: column count, items per page and row height bounds.
 * These are read from the RowLayout styled attributes in XML or set through setters, and the class
 * itself only stores them for other code to read.
 */
package com.zendanor.client.android.bookstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zendanor.aspen.android.ebookstore.R;

public class MultiPageListView extends ListView {

	private int pageColumnCount=1;

	private int pageItemCount;

	private int minRowHeight;

	private int maxRowHeight;

	/**
	 * Created from code, the view keeps one column but has zero items per page and a zero maximum
	 * row height.
	 */
	public MultiPageListView(Context context) {
		super(context);
	}

	public MultiPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by positions 0, 1 and 2 of the RowLayout styleable, and the array is
		// recycled after use as TypedArray requires.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RowLayout, 0, 0);
		this.pageColumnCount=array.getInt(0, 1);
		this.pageItemCount=array.getInt(1, 1);
		// Missing attributes default to one column, one item per page and -1 for the maximum row
		// height. The minimum row height has no attribute and stays 0 until setMinRowHeight is
		// called.
		this.maxRowHeight=array.getInt(2, -1);
		array.recycle();
	}

	public MultiPageListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RowLayout, 0, 0);
		this.pageColumnCount=array.getInt(0, 1);
		this.pageItemCount=array.getInt(1, 1);
		this.maxRowHeight=array.getInt(2, -1);
		array.recycle();
	}

	public int getPageColumnCount() {
		return pageColumnCount;
	}

	public void setPageColumnCount(int pageColumnCount) {
		this.pageColumnCount = pageColumnCount;
	}

	public int getPageItemCount() {
		return pageItemCount;
	}

	public void setPageItemCount(int pageItemCount) {
		this.pageItemCount = pageItemCount;
	}

	public int getMaxRowHeight() {
		return maxRowHeight;
	}
	public int getMinRowHeight() {
		return minRowHeight;
	}


	public void setMaxRowHeight(int maxRowHeight) {
		this.maxRowHeight = maxRowHeight;
	}

	public void setMinRowHeight(int minRowHeight) {
		this.minRowHeight = minRowHeight;
	}
}
