/*
 * Shows chapter names from a string array in rows drawn with a custom font. The font is loaded
 * once in the constructor. getView inflates a new row for each position and sets its text from the
 * array.
 */
package com.zendanor.bowker.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.reader.common.UiUtil;

public class TOCPDFAdapter extends ArrayAdapter<String> {
	private final Context context;

	private final String[] values;
	Typeface myTypeface;

	public TOCPDFAdapter(final Context context, final String[] values) {
		super(context, R.layout.toc, values);
		this.context = context;

		this.values = values;

		// A null typeface is allowed: getView then keeps the layout's default font.
		myTypeface = UiUtil.get(context, "fonts/luxisr.ttf");
		if (Logger.isDebugLevel()) {
			Log.e("TOCPDFAdapter", "myTypeface" + myTypeface);
		}

	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and convertView is never reused.
		final View rowView = inflater.inflate(R.layout.toc_item_layout, parent,
				false);

		final TextView textView = (TextView) rowView
				.findViewById(R.id.toc_item_chapter_name);
		if (myTypeface != null) {
			textView.setTypeface(myTypeface);
		}

		// Position indexes the constructor's array directly.
		textView.setText(values[position]);

		return rowView;
	}
}
