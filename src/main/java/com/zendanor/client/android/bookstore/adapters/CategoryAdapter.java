/*
 * Lists categories for a picker: three fixed entries (all, yet to download and downloaded)
 * followed by the subcategories of one parent, fetched from the shared BookstoreClient.
 * refreshPage reloads the list for a parent id and notifies the view, and the constructor starts
 * at parent "0". Each row shows an arrow when its category has children; tapping the arrow asks
 * the hosting BaseActivity to show them and sets a static flag.
 */
package com.zendanor.client.android.bookstore.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.activity.BaseActivity;
import com.zendanor.client.android.bsa.dao.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends android.widget.BaseAdapter {
	private List<Category> categories;
	private List<Category> subcategories;
	Context context;
   Category all;
   Category yettodownload;
   Category downloaded;
   
	/**
	 * Static, so every instance shares it; once any arrow is tapped it stays true, since nothing
	 * here resets it.
	 */
	public static  boolean saubcategoriesVisible=false;
		

	
	public CategoryAdapter(Context context) {
		super();
		this.context = context;
		refreshPage("0");

	}

	/**
	 * The three fixed Category objects are created once and reused, and their names are read from
	 * resources again on each call. They are inserted at positions 0 to 2 of the list the client
	 * returns, so 4 subcategories give 7 rows.
	 */
	public void refreshPage(String category) {
		 categories = BookstoreClient.getInstance(context).getSubCategories(category);
		 
		 if(all == null){
		     all = new Category(); 
		 }
		 if(yettodownload ==null){
		     yettodownload = new Category();
		 }
		 if(downloaded == null){
		     downloaded = new Category();
		 }
		 
		 all.setName(context.getResources().getString(R.string.store_home_footer_all));
		 all.setId("all");
		 yettodownload.setName(context.getResources().getString(R.string.store_home_footer_yettodownload));
		 yettodownload.setId("yettodownload");
		 downloaded.setName(context.getResources().getString(R.string.store_home_footer_downloaded));
		 downloaded.setId("downloaded");
		 
		 if(categories==null){
		   categories=new ArrayList<Category>();
		   }

		      categories.add(0, all); 
		      categories.add(1, yettodownload); 
		      categories.add(2, downloaded);
		      notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categories != null ? categories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.category_row_layout, null);
		TextView text = (TextView) view
				.findViewById(R.id.category_row_layout_textView);
		text.setTextColor(Color.BLACK);
		text.setText(categories.get(position).getName());
		ImageView imageView = (ImageView) view.findViewById(
				R.id.category_row_layout_imageView);
		imageView.setTag(categories.get(position).getId());
	   

		
	
			// Asks the client for this row's children on every getView call; a null result leaves
			// the arrow with its inflated visibility.
			subcategories = BookstoreClient.getInstance(context).getSubCategories(categories.get(position).getId());
			if(subcategories!=null){ 
				if(subcategories.size()>0){
					 Log.i("", "subcategories"+subcategories.size());
				imageView.setVisibility(View.VISIBLE);
			}else{
				 Log.i("", "subcategories===>"+subcategories);
				imageView.setVisibility(View.INVISIBLE);
			}
		}

	
	
		
		// Needs the context to be a BaseActivity; the tag holds the category id set above.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("", "OnClickListener"+v.getTag().toString());
				((BaseActivity)context).showSubCategory(v.getTag().toString());
				
				saubcategoriesVisible=true;
			}
		});


		return view;
	}
}
