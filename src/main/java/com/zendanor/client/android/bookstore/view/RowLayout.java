package com.zendanor.client.android.bookstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendanor.aspen.android.ebookstore.R;

/**
 * A catalogue row (root of store_catalogs_row): holds the books of one row and carries, from its
 * RowLayout attributes, how many columns a row has and how many books a page holds.
 */
public class RowLayout extends LinearLayout {

	private int columnCount = 1;

	private int pagesize = 1;

	public RowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RowLayout, 0, 0);
		columnCount = array.getInt(R.styleable.RowLayout_columns, 1);
		pagesize = array.getInt(R.styleable.RowLayout_pagesize, 1);
		array.recycle();
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getPagesize() {
		return pagesize;
	}
}
