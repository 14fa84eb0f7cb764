/*
 * Lists table-of-contents entries, one row per TOCItem. Titles are parsed as HTML and indented by
 * their level. getView inflates a new row on every call. The row whose index equals the static
 * selected field is highlighted, and since that field is static, every instance shares it.
 */
package com.zendanor.client.android.bookstore.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.epub.vo.TOCItem;

import java.util.List;

public class TOCAdapter extends BaseAdapter {

	
	
	
	private List<TOCItem> items;

	private Context context;
	
	public static int selected;
	
	
	/**
	 * context is used for assets, resources and colours, so the no-argument constructor leaves it
	 * null.
	 */
	public TOCAdapter(Context context, List<TOCItem> objects) {
		items = objects;
		this.context = context;
		
	}
	public TOCAdapter() {
	}

	@Override
	public int getCount() {
		
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		
		return (items != null) ? items.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epub_toc_item, null);
		TextView textView = (TextView) view.findViewById(R.id.toc_item_chapter_name);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Medium.ttf");
        textView.setTypeface(tf);
        if (selected == position ) { 
			// Alpha 180 of 255 over a blue-grey, with white text for contrast.
			view.setBackgroundColor(Color.argb(180, 101, 126, 170));
			textView.setTextColor(Color.WHITE);
		}
        else{
        	textView.setTextColor(context.getResources().getColor(R.color.toc_content));
        }
        TOCItem item = items.get(position);
        if(item.getLevel() == 0){
        	String data = item.getTitle();
        	textView.setText(Html.fromHtml(data));
        }else{
        	String data = item.getTitle();
        	// A level 2 item gets two tab characters before its HTML title.
        	textView.setText(TextUtils.concat(getTab(item.getLevel()), Html.fromHtml(data)));
        }
		return view;
	}


	/**
	 * Returns level tab characters; zero or a negative level gives an empty string.
	 */
	private String getTab(int level) {
		String s = "";
		for(int i = 0; i < level; i++){
			s += "\t";
		}
		
		return s;
	}

}
