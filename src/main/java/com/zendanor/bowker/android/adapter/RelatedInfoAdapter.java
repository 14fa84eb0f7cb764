/*
 * Shows a fixed string array in rows drawn with a custom font and a rounded white background.
 */
package com.zendanor.bowker.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.reader.common.UiUtil;

public class RelatedInfoAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	Typeface myTypeface;

	public RelatedInfoAdapter(final Context context, final String[] values) {
		super(context, R.layout.book_info_test, values);
		this.context = context;
		this.values = values;
		// The font is loaded once per adapter. A null result leaves the layout's default font, as
		// the check in getView allows.
		myTypeface = UiUtil.get(context, "fonts/luxisr.ttf");

	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflates a new row on every call and does not reuse convertView.
		final View rowView = inflater.inflate(
				R.layout.related_info_row_layout, parent, false);

		TextView textView = (TextView) rowView
				.findViewById(R.id.related_info_text);
		if (myTypeface != null) {
			textView.setTypeface(myTypeface);}

		// Every row gets the same middle-segment background, whatever its position.
		rowView.setBackgroundResource(R.drawable.rounded_cornered_white_bg_middle);

		textView.setText(values[position]);
		return rowView;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public String getItem(int position) {
		// Reads the array passed to the constructor directly.
		return values[position];
	}
}
