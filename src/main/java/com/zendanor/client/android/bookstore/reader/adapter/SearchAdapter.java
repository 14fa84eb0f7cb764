/*
 * Lists search results in a ListView, one row per SearchData showing a chapter name and a match
 * count. getView inflates a new row on every call without reusing convertView, and it loads the
 * typeface from assets each time. Any exception while binding is caught and printed, so the row is
 * still returned with whatever text was set before the failure.
 */
package com.zendanor.client.android.bookstore.reader.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	
	ArrayList<SearchData> search_data_list ;
	private Context context;
	public static int selected;

	public SearchAdapter(ArrayList<SearchData> epub_search_list) {
		search_data_list= epub_search_list;
	}
	public SearchAdapter() {
	}
	@Override
	public int getCount() {
		return  (search_data_list != null) ? search_data_list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return (search_data_list != null) ? search_data_list.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
	 	return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epub_search_item, null);
		Typeface tf = Typeface.createFromAsset(parent.getContext().getAssets(),
				"fonts/Roboto-Medium.ttf");
		try
		{
			TextView search_chapter_name= (TextView) view.findViewById(R.id.chapter_name);
			search_chapter_name.setTypeface(tf);
			TextView search_chapter_count= (TextView) view.findViewById(R.id.search_count);
			search_chapter_count.setTypeface(tf);
			SearchData item = search_data_list.get(position);
			search_chapter_name.setText(item.getChapterName());
			// Concatenating with an empty string makes setText take a CharSequence instead of
			// treating the int as a resource id.
			search_chapter_count.setText(""+item.getCount());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}

}
