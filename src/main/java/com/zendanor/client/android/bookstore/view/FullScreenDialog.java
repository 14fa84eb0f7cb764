package com.zendanor.client.android.bookstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.activity.BaseActivity;
import com.zendanor.client.android.bookstore.adapters.CategoryAdapter;
import com.zendanor.client.android.bookstore.adapters.SortingAdapter;

/**
 * Full-screen dialog whose content is chosen once, in the constructor, by the screen id passed in.
 * setView inflates the matching layout, fills in the titles, web pages or list adapters, and wires
 * any back button found in it. Closing through that button or the back key clears
 * BaseActivity.Back_key, resets the bookshelf flag in the "account" preferences when it is set,
 * and updates the account-dialog visibility state. onStart then shows or hides the back button
 * according to showBack.
 */
public class FullScreenDialog extends Dialog {

	public static final int SCREEN_ACCOUNT=1;

	public static final int SCREEN_NEW_ACCOUNT=2;

	public static final int SCREEN_ABOUT_US=3;

	public static final int SCREEN_FAQ=4;

	public static final int SCREEN_DOWNLOAD_SORT=5;

	public static final int SCREEN_SORT=6;

	public static final int SCREEN_CATEGORY=7;
	
	public static final int SCREEN_BOOK_INFO=8;
	
	public static final int DOWNLOAD_CATEGORY=9;
	
	public static final int SEARCH=10;

	/**
	 * Screen id from the constants above; it decides the layout in setView and is exposed through
	 * getDialogId.
	 */
	private int dialogId;

	/**
	 * Set only for the about-us and FAQ screens, so enableBackButton and onStart affect the back
	 * button only on those two.
	 */
	private Button back;

	public CategoryAdapter category;

	public SortingAdapter sorting;

	
	/**
	 * Flag to enable disable back button. 
	 */
	public boolean showBack=false;

	private Context context;

	public Dialog dialog;

	public FullScreenDialog(Context context,int id) {
		super(context,R.style.store_full_screen_dialog);
		this.context=context;
		this.dialogId=id;
		// A new instance has no adapters yet, so both are created here before setView binds them
		// to the category or sort list.
		if(category==null){
			category=new CategoryAdapter(context);
		}
		if(sorting==null){	
			sorting= new SortingAdapter();
		}

		setView();
	}
	
	public FullScreenDialog(Context context,int id,int sorting) {
		super(context,R.style.store_full_screen_dialog);
		this.context=context;
		this.dialogId=id;
		if(category==null){
			category=new CategoryAdapter(context);
		}
		if(this.sorting==null){	
			this.sorting= new SortingAdapter(sorting);
		}

		setView();
	}
	
	public FullScreenDialog(Context context, int id, int sorting, boolean showBack) {
		super(context,R.style.store_full_screen_dialog);
		this.context=context;
		this.dialogId=id;
		// Stored before setView, though it is read only later, in onStart.
		this.showBack=showBack;
		if(category==null){
			category=new CategoryAdapter(context);
		}
		if(this.sorting==null){	
			this.sorting= new SortingAdapter(sorting);
		}

		setView();
	}

	private void setView() {
		int layoutId;
		View v=null;
		// Ids without a case here, such as SCREEN_BOOK_INFO and DOWNLOAD_CATEGORY, leave v null,
		// so no content view is set and no back button is wired.
		switch(dialogId){
		case SCREEN_ACCOUNT:
			layoutId=R.layout.store_account;
			v=LayoutInflater.from(context).inflate(layoutId, null);
			break;
		case SCREEN_NEW_ACCOUNT:
			layoutId=R.layout.fullscreen_register;
			v=LayoutInflater.from(context).inflate(layoutId, null);
			break;
		case SCREEN_ABOUT_US:
			layoutId=R.layout.store_webview;
			v=LayoutInflater.from(context).inflate(layoutId, null);
			back=(Button) v.findViewById(R.id.fullscreen_dialog_back_button);
			TextView title=(TextView)v.findViewById(R.id.fullscreen_dialog_title);
			title.setText(R.string.aboutus);
			WebView web=(WebView)v.findViewById(R.id.fullscreen_dialog_webview);
			web.loadUrl("file:///android_asset/aboutus.html");
			break;
		case SCREEN_FAQ:
			layoutId=R.layout.store_webview;
			v=LayoutInflater.from(context).inflate(layoutId, null);
			TextView faqtitle=(TextView)v.findViewById(R.id.fullscreen_dialog_title);
			back=(Button) v.findViewById(R.id.fullscreen_dialog_back_button);
			faqtitle.setText(R.string.faq);
		
			WebView faqweb=(WebView)v.findViewById(R.id.fullscreen_dialog_webview);
			faqweb.loadUrl("file:///android_asset/faq.html");
			break;
		case SCREEN_DOWNLOAD_SORT:
			// Uses the same account layout as SCREEN_ACCOUNT.
			layoutId=R.layout.store_account;
			v=LayoutInflater.from(context).inflate(layoutId, null);
			break;
		case SCREEN_SORT:
			layoutId=R.layout.store_home_sort;
			v=LayoutInflater.from(context).inflate(layoutId, null);
			ListView listview= (ListView)v.findViewById(R.id.store_sort_list);
			listview.setAdapter(sorting);
			break;
		case SCREEN_CATEGORY:
			System.out.println("SCREEN_CATEGORY:");
			layoutId=R.layout.store_home_category;
			v=LayoutInflater.from(context).inflate(layoutId, null);
			ListView categoryList=(ListView)v.findViewById(R.id.store_category_list);
			categoryList.setAdapter(category);
			break;
		case SEARCH:
			if(Logger.isDebugLevel())
				Log.d("TestDialogWidth","brightnessLevel:-");
			layoutId=R.layout.search_dialog;
			v=LayoutInflater.from(context).inflate(layoutId, null);
			// Search content is placed at the top of the window.
			getWindow().setGravity(Gravity.TOP);
			break;
		}
		if(v!=null){
			setContentView(v);
			// Looked up again for every layout, so any layout containing this id gets the click
			// handler, while the field above stays null outside about-us and FAQ.
			Button back=(Button)v.findViewById(R.id.fullscreen_dialog_back_button);
			if(back!=null)
				back.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						if(Logger.isDebugLevel())
							Log.d("Login","onClick of back from FullScreenDialog:");
						// Back_key is a shared static flag. When it is set, it is consumed here
						// and the stored bookshelf flag is turned off, with a commit only when
						// that flag was true.
						if(BaseActivity.Back_key==true)
						{
							BaseActivity.Back_key=false;
							SharedPreferences settings = context.getSharedPreferences("account", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							boolean value=settings.getBoolean(BaseActivity.bookshelfbool, false);
							if(value==true)
							{
								editor.putBoolean(BaseActivity.bookshelfbool, false);
								editor.commit();
							}
						}
						// The account dialog is marked hidden on every button close, whereas
						// onBackPressed does so only when Back_key was set.
						BaseActivity.setmAccountDialogIsVisible(false);
						FullScreenDialog.this.dismiss();

					}
				});
		}
	}

	public int getDialogId(){
		return dialogId;
	}

	@Override
	public void onBackPressed() {
		
		// Same preference reset as the back button; the superclass call afterwards performs the
		// normal back handling.
		if(BaseActivity.Back_key==true)
		{
			BaseActivity.Back_key=false;
			SharedPreferences settings = context.getSharedPreferences("account", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			boolean value=settings.getBoolean(BaseActivity.bookshelfbool, false);
			if(value==true)
			{
				editor.putBoolean(BaseActivity.bookshelfbool, false);
				editor.commit();
			}
			BaseActivity.mAccountDialogIsVisible=false;
		}
		super.onBackPressed();
	}

	public void enableBackButton(int value){
		if(back!=null){
			back.setVisibility(value);
		}
	}

	@Override
	protected void onStart() {
		if(back!=null){
			if(!showBack){
				back.setVisibility(View.INVISIBLE);
			}else{
				back.setVisibility(View.VISIBLE);
			}
		}
		super.onStart();
	}
	@Override
	public void dismiss() {
		super.dismiss();
		Log.d("", "dismiss from Full screen dialog");

	}

	@Override
	protected void onStop() {

		super.onStop();
		Log.d("", "onStop from Full screen dialog");
	}
}
