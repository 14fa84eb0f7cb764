/*
 * Shows font names as list rows, previewing positions 0 to 5 each in a bundled typeface and
 * highlighting the row at the static selectedpos. Because selectedpos is static, every instance
 * shares it, and a new value only shows once getView runs again. getView inflates a fresh row on
 * each call and loads its typeface from assets each time.
 */
package com.zendanor.client.android.bookstore.reader.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.R;

import java.util.ArrayList;

public class FontsAdapter extends BaseAdapter {

	 ArrayList<String> fonts;
	 public static ArrayList<ViewHolder> viewholder;
	 /**
	  * -1 leaves every row unhighlighted, since positions start at 0.
	  */
	 public static int selectedpos = -1;
	 
	public FontsAdapter(ArrayList<String> fonts){
		this.fonts=fonts;
	 
	}
	
	
	@Override
	public int getCount() {
		
		// A null font list counts as empty.
		return fonts!=null?fonts.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		
		return fonts!=null?fonts.get(arg0):null;
	}

	@Override
	public long getItemId(int arg0) {
		
		// Every row reports id 0.
		return 0;
	}

	public class ViewHolder {
		public TextView txt_item;

		ViewHolder() {}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so no row is recycled.
		View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.fonts_item, null);
		 TextView txt_item=(TextView)v.findViewById(R.id.fonts_text);
		 txt_item.setText(fonts.get(position));
		 if (position == selectedpos) {
				v.setBackgroundColor(Color.argb(180, 101, 126, 170));
			    txt_item.setTextColor(Color.WHITE);
			}else{
				// Unselected rows get only a text color; their background stays as inflated.
				txt_item.setTextColor(parent.getContext().getResources().getColor(R.color.toc_content));	
			}
		 
		 // Each entry is previewed in its own typeface
		 if(position == 0) {
			 Typeface tf=Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/arial.ttf");
			 txt_item.setTypeface(tf);
		 }else if(position == 1){
			 Typeface tf=Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/cochin.ttf");
			 txt_item.setTypeface(tf);
		 }else if(position == 2){
			 Typeface tf=Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/cour.ttf");
			 txt_item.setTypeface(tf);
		 }else if(position == 3){
			 Typeface tf=Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/georgia.ttf");
			 txt_item.setTypeface(tf);
		 }else if(position == 4){
			 Typeface tf=Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/palatino.ttf");
			 txt_item.setTypeface(tf);
		 }else if(position == 5){
			 Typeface tf=Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/times.ttf");
			 txt_item.setTypeface(tf);
		 }
		// Rows from position 6 on keep the layout's typeface.
		return v;
	}

}
