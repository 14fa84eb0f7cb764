package com.zendanor.client.android.bookstore.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * SortingAdapter contains all the details of the sorting criteria which is
 * needed to sort list of books in the list and grid views
 * 
 * 
 */
public class SortingAdapter extends BaseAdapter {

	 
	/**
	 * Represents the selected row index
	 */
	public int		az				= 0;
	 
	
	// List array
	private List<String>	arrayList	= new ArrayList<String>();

	/**
	 * Default constructor
	 */
	public SortingAdapter() {
		this.arrayList.add("By Title (A-Z)");
		arrayList.add("By Title (Z-A)");
		
	}

	/**
	 * Maps a stored sort order to the checked row: 5 checks row 0 (A-Z) and 6 checks row 1 (Z-A).
	 * Any other value leaves row 0 checked.
	 */
	public SortingAdapter(int position) {
		this.arrayList.add("By Title (A-Z)");
		arrayList.add("By Title (Z-A)");
		// sort order 5 is title ascending, 6 is title descending
		if(position==5){
			az=0;
		}
		else  if(position==6){
			az=1;
		}

	}
	/**
	 * Return the size of the list array
	 */
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	/**
	 * Returns the item in the list array as per the index given in the method
	 * argument
	 */
	public Object getItem(int position) {
		return arrayList != null ? arrayList.get(position) : null;
	}

	public long getItemId(int position) {
		return -1L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A fresh row view is inflated on every call and convertView is not reused.
		view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.listitem2, null);
		TextView textbox = (TextView) view.findViewById(R.id.text1);
		ImageView checkmark = (ImageView) view.findViewById(R.id.checkmark);
		if (this.az == position) {
			checkmark.setVisibility(View.VISIBLE);
		} else {
			checkmark.setVisibility(View.INVISIBLE);
		}
		textbox.setTextColor(Color.BLACK);
		textbox.setText(arrayList.get(position));
		
		// Every row render writes the checked row back to BaseActivity.currentSortOrder, row 0 as
		// 5 and row 1 as 6. Changing az therefore changes the global sort order on the next
		// redraw.
		if(az==0)
			BaseActivity.currentSortOrder = 5;
		else if(az==1)
			BaseActivity.currentSortOrder = 6;
		
		
		return view;
	}

}
