package com.zendanor.client.android.bookstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zendanor.aspen.android.ebookstore.R;

/**
 * A bookshelf row (root of store_bookshelf_row): its ShelfView attributes give the columns of a
 * row and the rows of a page.
 */
public class ShelfView extends LinearLayout {

	private int columnCount = 1;

	private int rowCount = 1;

	public ShelfView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShelfView, 0, 0);
		columnCount = array.getInt(R.styleable.ShelfView_columns_count, 1);
		rowCount = array.getInt(R.styleable.ShelfView_rows_count, 1);
		array.recycle();
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getPagesize() {
		return columnCount * rowCount;
	}
}
