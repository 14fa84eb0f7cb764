/*
 * Static helpers for the reader screens that set window brightness, read the saved or system
 * brightness, compute a dialog size from the display, and show messages in one shared
 * custom-layout toast. The toast and the window layout parameters are kept in static fields shared
 * by every caller.
 */
package com.zendanor.bowker.android.reader.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;

public class Utility {

	/**
	 * One toast is created on first use with the application context and reused afterwards. Each
	 * call replaces its view and duration.
	 */
	static Toast toast;
	static WindowManager.LayoutParams layoutParams;
	/**
	 * Uses the "app_brightness" extra, with a lower limit of 0.2. Extras without that key give
	 * 0.0, which becomes 0.2, and no extras at all keeps the 0.2 default.
	 */
	public static void setBrightness(Activity context, Intent intent) {
		float brightness = 0.2f;
		
		if(intent.getExtras()!=null){
		brightness = intent.getExtras().getFloat("app_brightness");
		}
		layoutParams = context.getWindow().getAttributes();
		layoutParams.screenBrightness = brightness<0.2f?0.2f:brightness;
		context.getWindow().setAttributes(layoutParams);
	}
	
	public static float getDeviceBrightness(Activity context){
		float brightnessLevel = -1f;
		try {
			// The system setting ranges from 0 to 255 and is scaled to 0–1, so 128 gives about
			// 0.502. A missing setting leaves -1.
			brightnessLevel = (float)Settings.System.getInt(context.getContentResolver(),  Settings.System.SCREEN_BRIGHTNESS)/255f;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences pref = context.getSharedPreferences("bowker_test_pdf_book_2.pdfbrightness", Context.MODE_PRIVATE);
		if(Logger.isDebugLevel())
    		Log.i("","brightnessLevel from getDeviceBrightness"+pref.getFloat("bowker_test_pdf_book_2.pdfbrightness level", brightnessLevel));
		// A value saved in the preferences overrides the system level. The system value is
		// returned only when nothing is saved.
		return pref.getFloat("bowker_test_pdf_book_2.pdfbrightness level", brightnessLevel);
	}
	/**
	 * Returns {width, height}. The width is half the display height at rotation 0 or 180 and half
	 * the display width otherwise, and the height is 0.33 of the width. Example: an 800-pixel side
	 * gives {400, 132}.
	 */
	public static int[] setDialogDimention(Context context,Activity activity) {
		
		 final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        
	        final Display display = wm.getDefaultDisplay();
	        
	        layoutParams = activity.getWindow().getAttributes();
	        
	        
	   	    int width = 0;
	   	    int height = 0;
	   	    
	   	    int dimention[] = { width,height };
	   	    
	   	    
	        if(display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_180)
	     
	        {
	        	width = (int) (display.getHeight() * 0.5);
	        	height = (int) (width * 0.33);
	        }
	        else
	        {	       
	        	width = (int) (display.getWidth() * 0.5);
	        	height = (int) (width * 0.33);
	        }
	        if (Logger.isDebugLevel())
				Log.i("TestDialogWidth", "width"+width+"height"+height+"orientation"+display.getOrientation());
	        
	       
	       dimention[0] = width;
	       dimention[1] = height;
	       
	       return dimention;
	       
	       
	        
	}
	public static View getToastView(Activity activity,String message)
	{
		

		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast, (ViewGroup)activity.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		
		return layout;
	}
	/**
	 * When no toast exists yet, one is created and the method calls itself once, which then takes
	 * the branch that shows it.
	 */
	public static void showToast(Activity activity,String message,int Duaration)
	{
	
		if(toast != null)
		{
			toast.setView(getToastView(activity,message));
			toast.setDuration(Duaration);
			toast.show();
		}
		else
		{
			toast = new Toast(activity.getApplicationContext());
			showToast(activity,message,Duaration);
			
		}
		
		
	}
	public static void showToast(Activity activity,int _message,int Duaration)
	{
		String message;
		if(toast != null)
		{
			message = activity.getApplicationContext().getResources().getString(_message);
			
			toast.setView(getToastView(activity,message));
			toast.setDuration(Duaration);
			toast.show();
		}
		else
		{
			toast = new Toast(activity.getApplicationContext());
			showToast(activity,_message,Duaration);
		}

	}
	/**
	 * Needs a dialog with an owner activity, whose layout and resources build the message view.
	 */
	public static void showToast(Dialog dialog,int _message,int Duaration)
	{
		String message;
		Activity activity = dialog.getOwnerActivity();
		if(toast != null)
		{
			message = activity.getApplicationContext().getResources().getString(_message);
			
			toast.setView(getToastView(activity,message));
			toast.setDuration(Duaration);
			toast.show();
		}
		else
		{
			toast = new Toast(activity.getApplicationContext());
			showToast(activity,_message,Duaration);
		}

	}
	

           
}
