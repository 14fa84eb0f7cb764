/*
 * Builds a centered reader settings dialog for picking one of five text sizes, one of two
 * typefaces and one of three brightness levels, closed with an OK button. The constructor fills
 * the font name list and then inflates the layout. It reads the current size, style, brightness
 * and reader mode from the owning EPUPReader so the matching controls start highlighted. Size and
 * typeface clicks only store the choice and recolor the buttons; setFontSizeSetting applies the
 * stored size to the book when it is called. OK re-applies the reader mode captured at
 * construction, calls init on the reader and closes the dialog. Brightness clicks change the
 * activity window's brightness at once and store the chosen level on the reader.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.FontsAdapter;

import java.util.ArrayList;

/**
 * Listens for clicks itself, so every control in the layout is routed through the single onClick
 * method by view id.
 */
public class FontsDialog extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Owning activity: it supplies the reader mode manager, the web view, the resources and the
	 * window whose brightness is changed.
	 */
	private EPUPReader reader;
	private ListView listView;
	private TextView  fontheader;
	/**
	 * Font names in display order. Index 0 is Arial and index 1 is Georgia, the positions that
	 * onClick, fontStyleUISetting and getIndexofStyle rely on.
	 */
	private ArrayList<String> fonts;
	private TextView text_arial, text_georgia;
	private FontsAdapter adapter;
	/**
	 * Size last picked in this dialog, starting at 22; setFontSizeSetting applies this field
	 * rather than re-reading the size stored on the reader.
	 */
	public int fontsize = 22;
	private Button btn_5dp, btn_10dp, btn_15dp, btn_20dp, btn_25dp;
	private String fontstyle = "Arial";
	private Button btn_ok;
	private TextView fonts_size_header;
	private TextView fonts_name_header;
	private Switch mAutoPageOpenSwitch;
	private ImageView vertical, horizontal,single,doublepage;
	private TextView  text_double_page_note;
	private LinearLayout lin;
	/**
	 * Values for navigation and layout_2 only; they are separate from the numeric reader modes 1
	 * to 3 used by the manager.
	 */
	private static final int VERTICAL=1;
	private static final int HORIZONTAL=2;
	private static final int SINGLE=3;
	private static final int DOUBLEPAGE=4;
	/**
	 * Set from the reader mode in setView: HORIZONTAL for modes 2 and 3, VERTICAL for mode 1, and
	 * left at 0 for any other mode.
	 */
	private int navigation;
	/**
	 * SINGLE for mode 2, DOUBLEPAGE for mode 3, otherwise 0; it is only meaningful when navigation
	 * is HORIZONTAL.
	 */
	private int layout_2=0;
	private ImageView brightness_button1, brightness_button2, brightness_button3;

	public FontsDialog(EPUPReader context) {
		super(context, R.style.epub_font_dialog);
		// A ColorDrawable with color 0 is fully transparent, so only the inflated layout is
		// visible around the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		reader = context;
		fonts = new ArrayList<String>();
		fonts.add("Arial");
		fonts.add("Georgia");
		// setView runs last because it needs both the reader and the filled font list, reading
		// entries 0 and 1 from it.
		setView();
	}

	/**
	 * Inflates the layout with the reader as context and captures the current reader mode into
	 * navigation and layout_2. It loads typefaces from the app's assets, wires each control to
	 * onClick and marks the saved size, style and brightness as selected.
	 */
	private void setView() {
		AssetManager asset = getContext().getAssets();
		View contentView = LayoutInflater.from(reader).inflate(
				R.layout.fonts, null);
		setContentView(contentView);
		getWindow().setGravity(Gravity.CENTER);

		// Reader mode 2: horizontal single page, 3: horizontal double page, 1: vertical
		if (this.reader.manager.getReaderMode()==2) {
			this.navigation=HORIZONTAL;
			this.layout_2=SINGLE;
        } else if(this.reader.manager.getReaderMode()==3) {
        	this.navigation=HORIZONTAL;
        	this.layout_2=DOUBLEPAGE;
        } else if (this.reader.manager.getReaderMode()==1) {
        	this.navigation=VERTICAL;           
        }     
		
		fontheader = (TextView) findViewById(R.id.font_header);
		// One bold asset typeface is shared by the three section headers.
		Typeface tf = Typeface.createFromAsset(asset, "fonts/Arsenal-Bold.otf");
		fontheader.setTypeface(tf);
		
		fonts_size_header=(TextView)findViewById(R.id.fonts_size_header);
		fonts_size_header.setTypeface(tf);
		
		fonts_name_header=(TextView)findViewById(R.id.fonts_name_header);
		fonts_name_header.setTypeface(tf);
		

		// The five size buttons map in order to sizes 22, 24, 26, 28 and 30 in onClick.
		btn_5dp = (Button) findViewById(R.id.a1);
		btn_5dp.setOnClickListener(this);
		
		btn_10dp = (Button) findViewById(R.id.a2);
		btn_10dp.setOnClickListener(this);
		
		btn_15dp = (Button) findViewById(R.id.a3);
		btn_15dp.setOnClickListener(this);
		
		btn_20dp = (Button) findViewById(R.id.a4);
		btn_20dp.setOnClickListener(this);
		
		btn_25dp = (Button) findViewById(R.id.a5);
		btn_25dp.setOnClickListener(this);
		
		// Highlights the button matching the size already stored on the reader; a stored value
		// other than those five leaves each button's color as laid out.
		this.setFontSizeView(EPUPReader.getFontsize());
		
		text_arial = (TextView) findViewById(R.id.text_arial);
		text_arial.setText (fonts.get(0));
		text_arial.setOnClickListener(this);
		tf = Typeface.createFromAsset(asset, "fonts/arial.ttf");
		text_arial.setTypeface(tf);
		
		text_georgia = (TextView) findViewById(R.id.text_georgia);
		text_georgia.setText (fonts.get(1));
		text_georgia.setOnClickListener(this);
		tf = Typeface.createFromAsset(asset, "fonts/georgia.ttf");
		text_georgia.setTypeface(tf);
		// A style not in the list maps to index 0 through getIndexofStyle, so Arial is highlighted
		// in that case.
		String font_style=EPUPReader.getFontstyle();
		int pos=getIndexofStyle(font_style);		
		this.fontStyleUISetting(pos);
		
		btn_ok=(Button)findViewById(R.id.ok);
		btn_ok.setOnClickListener(this); 
		
		brightness_button1 = (ImageView) findViewById(R.id.brightness_level1);
		brightness_button2 = (ImageView) findViewById(R.id.brightness_level2);
		brightness_button3 = (ImageView) findViewById(R.id.brightness_level3);
		
		brightness_button1.setOnClickListener(this);
		brightness_button2.setOnClickListener(this);
		brightness_button3.setOnClickListener(this);
		
		// Reflects the level already stored on the reader, so reopening the dialog shows the last
		// choice.
		this.updateBrightnessView();
	}
	
	/**
	 * Shows the active image for the stored level 1, 2 or 3 and the inactive images for the other
	 * two; any other value leaves the three images untouched.
	 */
	private void updateBrightnessView() {
		
		final int val = reader.getBrightness();
		
		switch (val) {
		case 1:
			brightness_button1.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_1));
			brightness_button2.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_2_inactive));
			brightness_button3.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_3_inactive));
			break;
		case 2:
			brightness_button1.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_1_inactive));
			brightness_button2.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_2));
			brightness_button3.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_3_inactive));
			break;
		case 3:
			brightness_button1.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_1_inactive));
			brightness_button2.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_2_inactive));
			brightness_button3.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_3));
			break;
		default:
			break;			

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		fontstyle = fonts.get(position);
		EPUPReader.setFontstyle(fontstyle);
		FontsAdapter.selectedpos = position;
		listView.invalidateViews();

		if (this.reader.manager.getReaderMode()==2
				|| this.reader.manager.getReaderMode()==3) {
			reader.setLastConfiguration();
			reader.init();
		} else if (this.reader.manager.getReaderMode()==1) {
			reader.webview.loadUrl("javascript:setFont('" + fontstyle + "')");
		}
	}
	
	/**
	 * Dispatches on the clicked view's id. Size and typeface clicks store the choice and recolor
	 * only, without re-laying out the book, while OK and the brightness levels act on the reader
	 * immediately.
	 */
	@Override
	public void onClick(View v) {	
		if(v.getId()==R.id.a1)
		{
			
			// For example, the first size button stores 22 both in the field, where
			// setFontSizeSetting later reads it, and through ReaderBase.setFontsize.
			fontsize= 22;
			ReaderBase.setFontsize(fontsize);
			setFontSizeView(fontsize);
		} else if (v.getId()==R.id.a2) {			
			
			fontsize= 24;
			ReaderBase.setFontsize(fontsize);
			setFontSizeView(fontsize);
			
		} else if (v.getId()==R.id.a3) {			
			
			fontsize= 26;
			ReaderBase.setFontsize(fontsize);
			setFontSizeView(fontsize);
			
		}else if (v.getId()==R.id.a4) {			
			
			fontsize= 28;
			ReaderBase.setFontsize(fontsize);
			setFontSizeView(fontsize);
			
		}else if (v.getId()==R.id.a5) {			
			
			fontsize= 30;
			ReaderBase.setFontsize(fontsize);
			setFontSizeView(fontsize);
			
		}else if (v.getId()==R.id.text_arial) {			
			
			// Stores the name from position 0 of the list, so the stored style always matches an
			// entry that getIndexofStyle can find again.
			EPUPReader.setFontstyle(fonts.get(0));
			fontStyleUISetting(0);
			
		}else if (v.getId()==R.id.text_georgia) {			
			
			EPUPReader.setFontstyle(fonts.get(1));
			fontStyleUISetting(1);	
			
		}else if (v.getId()==R.id.ok) {			
			
			// OK re-applies the mode captured in setView. VERTICAL becomes mode 1, HORIZONTAL with
			// SINGLE becomes mode 2, and anything else becomes mode 3 with landscape orientation
			// requested. If the captured mode was none of 1 to 3, both fields are 0 and this falls
			// through to the mode 3 branch.
			if(this.navigation==VERTICAL) {
				reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				// setLastConfiguration is called before the mode is changed, and init runs last so
				// the reader is rebuilt with the new mode.
				reader.setLastConfiguration();
				reader.manager.setReaderMode(1);
				reader.manager.setReaderNavigation(1);
				reader.init();
			}else{
				if (this.layout_2==SINGLE) {
					reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					reader.setLastConfiguration();
					reader.manager.setReaderMode(2);
					reader.manager.setReaderNavigation(2);
					reader.init();				
				}else{
					reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					reader.setLastConfiguration();
					reader.manager.setReaderMode(3);
					reader.manager.setReaderNavigation(3);
					reader.init();
				}				
			}
			
			// The dialog is closed only after init has been called.
			dismiss();
			
		} else if (v.getId()==R.id.brightness_level1) {
				// Levels 1, 2 and 3 set window brightness 0.3, 0.6 and 1.0. The level number is
				// stored on the reader so that updateBrightnessView can restore the highlight on
				// the next construction.
				getWindowBrightness(0.3f);
				reader.setBrightness(1);
			brightness_button1.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_1));
			brightness_button2.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_2_inactive));
			brightness_button3.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_3_inactive));
		} else if (v.getId()==R.id.brightness_level2) {
				getWindowBrightness(0.6f);
				reader.setBrightness(2);
			brightness_button1.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_1_inactive));
			brightness_button2.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_2));
			brightness_button3.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_3_inactive));
		} else if (v.getId()==R.id.brightness_level3) {
				getWindowBrightness(1.0f);
				reader.setBrightness(3);
			brightness_button1.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_1_inactive));
			brightness_button2.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_2_inactive));
			brightness_button3.setImageDrawable(reader.getResources().getDrawable(R.drawable.brightness_3));
		}
	}
	
	/**
	 * Applies the size held in the fontsize field to the book. Modes 2 and 3 store it and rebuild
	 * the reader through init. Mode 1 stores it, flings the web view slightly and sets the web
	 * view's default font size. Any other mode does nothing.
	 */
	public void setFontSizeSetting() {
		
		if (this.reader.manager.getReaderMode()==2
				|| this.reader.manager.getReaderMode()==3) {
		
			ReaderBase.setFontsize(this.fontsize);
			this.setFontSizeView(fontsize);
			reader.setLastConfiguration();
			reader.init(); 
			 
		 }else if (this.reader.manager.getReaderMode()==1) {
			 
			 setFontSizeView(fontsize);
			 ReaderBase.setFontsize(fontsize);
				
				reader.webview.flingScroll(0, 10);
				
				reader.webSettings.setDefaultFontSize(fontsize);
					
		 }	
	}
	
	/**
	 * Writes the value into the activity window's screenBrightness attribute, from 0.3 for level 1
	 * up to 1.0 for level 3. The setAttributes call is what pushes the changed parameters back to
	 * the window.
	 */
	private void getWindowBrightness(Float value) {
		
		WindowManager.LayoutParams layout = reader.getWindow().getAttributes();
		layout.screenBrightness = value;
		reader.getWindow().setAttributes(layout);
	}
	
	
	/**
	 * Colors the chosen typeface entry blue and the other one in the toc_content color; positions
	 * other than 0 and 1 change nothing.
	 */
	public void fontStyleUISetting(int pos){
		if (pos==0) {
			System.out.println("Inside fontStyleUISetting o");
			text_arial.setTextColor(Color.BLUE);
			text_georgia.setTextColor(reader.getResources().getColor(R.color.toc_content));
			
		} else if (pos==1) {
			text_arial.setTextColor(reader.getResources().getColor(R.color.toc_content));
			text_georgia.setTextColor(Color.BLUE);						
		}
	}

	public void setNavigationImage(){
		if (this.navigation==HORIZONTAL) {
			horizontal.setAlpha(255);
			vertical.setAlpha(80);	
			lin.setVisibility(View.VISIBLE);
		}else{
			vertical.setAlpha(255);
			horizontal.setAlpha(80);
			lin.setVisibility(View.GONE);			
		}
		
		if (this.layout_2==SINGLE&&this.navigation==HORIZONTAL) {
			single.setAlpha(255);
			doublepage.setAlpha(80);
			text_double_page_note.setVisibility(View.INVISIBLE);
		}else if(this.layout_2==DOUBLEPAGE&&this.navigation==HORIZONTAL){
			doublepage.setAlpha(255);
			single.setAlpha(80);
			text_double_page_note.setVisibility(View.VISIBLE);
		}		
	}	
	
	
	/**
	 * Colors the button for size 22, 24, 26, 28 or 30 in a fixed blue and resets the other four to
	 * toc_content. For example, 26 highlights the third button. Any other size leaves all five
	 * colors as they were.
	 */
	public void setFontSizeView(int size) {
		System.out.println("Inside setFontSizeView::"+size);
		
        if (size==22) {            
        	
        	btn_5dp.setTextColor(Color.argb(255, 15, 87, 208)); 
        	btn_10dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
        	btn_15dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
        	btn_20dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
        	btn_25dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
            
        } else if (size==24) {        	
        	btn_5dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
        	btn_10dp.setTextColor(Color.argb(255, 15, 87, 208));        	
        	btn_15dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
        	btn_20dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
        	btn_25dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
        	
       } else if (size==26) {
       	   btn_5dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
       	   btn_10dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
       	   btn_15dp.setTextColor(Color.argb(255, 15, 87, 208));			        	 
       	   btn_20dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
       	   btn_25dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
       
       } else if (size==28) {        	
    	   btn_5dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
    	   btn_10dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
    	   btn_15dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
    	   btn_20dp.setTextColor(Color.argb(255, 15, 87, 208));        	
    	   btn_25dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
       		
      } else if (size==30) {    	
    	  btn_5dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
    	  btn_10dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
    	  btn_15dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
    	  btn_20dp.setTextColor(reader.getResources().getColor(R.color.toc_content));
    	  btn_25dp.setTextColor(Color.argb(255, 15, 87, 208));
      
      }		
	}
	
	public void setButtonView1(int size){
		
        if (size==20) {
            
            btn_5dp.setBackgroundResource(R.drawable.button_left_highlighted);
            btn_10dp.setBackgroundResource(R.drawable.button_middle_normal);
            btn_15dp.setBackgroundResource(R.drawable.button_middle_normal);
            btn_20dp.setBackgroundResource(R.drawable.button_middle_normal);
            btn_25dp.setBackgroundResource(R.drawable.button_right_normal);
                	
        	btn_5dp.setTextColor(R.color.White);
        	btn_10dp.setTextColor(R.color.White);
        	btn_15dp.setTextColor(R.color.White);
        	btn_20dp.setTextColor(R.color.White);
        	btn_25dp.setTextColor(R.color.White);
        	
            
        } else if (size==22) {
        	
        	btn_5dp.setBackgroundResource(R.drawable.button_left_normal);
        	btn_10dp.setBackgroundResource(R.drawable.button_middle_highlighted);
        	btn_15dp.setBackgroundResource(R.drawable.button_middle_normal);
        	btn_20dp.setBackgroundResource(R.drawable.button_middle_normal);
        	btn_25dp.setBackgroundResource(R.drawable.button_right_normal);
        	
        	btn_5dp.setTextColor(R.color.White);
        	btn_10dp.setTextColor(R.color.White);
        	btn_15dp.setTextColor(R.color.White);
        	btn_20dp.setTextColor(R.color.White);
        	btn_25dp.setTextColor(R.color.White);
			
        	
        } else if (size==24) {
        	
        	btn_5dp.setBackgroundResource(R.drawable.button_left_normal);
        	btn_10dp.setBackgroundResource(R.drawable.button_middle_normal);
        	btn_15dp.setBackgroundResource(R.drawable.button_middle_highlighted);
        	btn_20dp.setBackgroundResource(R.drawable.button_middle_normal);
        	btn_25dp.setBackgroundResource(R.drawable.button_right_normal);
        	
        	btn_5dp.setTextColor(R.color.White);
        	btn_10dp.setTextColor(R.color.White);
        	btn_15dp.setTextColor(R.color.White);
        	btn_20dp.setTextColor(R.color.White);
        	btn_25dp.setTextColor(R.color.White);
			
        	
       } else if (size==26) {
    	   
    	   btn_5dp.setBackgroundResource(R.drawable.button_left_normal);
    	   btn_10dp.setBackgroundResource(R.drawable.button_middle_normal);
    	   btn_15dp.setBackgroundResource(R.drawable.button_middle_normal);
    	   btn_20dp.setBackgroundResource(R.drawable.button_middle_highlighted);
    	   btn_25dp.setBackgroundResource(R.drawable.button_right_normal);
    	   
           btn_5dp.setTextColor(R.color.White);
       	   btn_10dp.setTextColor(R.color.White);
       	   btn_15dp.setTextColor(R.color.White);
       	   btn_20dp.setTextColor(R.color.White);
       	   btn_25dp.setTextColor(R.color.White);
       	
       
       } else if (size==28) {
      	
    	   btn_5dp.setBackgroundResource(R.drawable.button_left_normal);
    	   btn_10dp.setBackgroundResource(R.drawable.button_middle_normal);
    	   btn_15dp.setBackgroundResource(R.drawable.button_middle_normal);
    	   btn_20dp.setBackgroundResource(R.drawable.button_middle_normal);
    	   btn_25dp.setBackgroundResource(R.drawable.button_right_highlighted);
    	   
           btn_5dp.setTextColor(R.color.White);
       	   btn_10dp.setTextColor(R.color.White);
       	   btn_15dp.setTextColor(R.color.White);
       	   btn_20dp.setTextColor(R.color.White);
       	   btn_25dp.setTextColor(R.color.White);			
       		
      }		
	}
	
	/**
	 * Returns the position of the matching name, or the last match if names repeat; a style not in
	 * the list, including null, returns 0.
	 */
	public int getIndexofStyle(String style) {
		int index=0;
		for (int i = 0; i < fonts.size(); i++) {
			if (fonts.get(i).equals(style)) {
				index=i;				
			}
		}
		return index;
	}

	/**
	 * Dismisses, then removes managed dialog id 2 from the reader, so a later showDialog with that
	 * id creates a new instance.
	 */
	@Override
	public void cancel() {
		Log.i("","cancel from fontdialog");
		dismiss();
		reader.removeDialog(2);
	}
}
