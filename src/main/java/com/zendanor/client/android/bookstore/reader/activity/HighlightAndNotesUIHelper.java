/*
 * Shows the two popup windows an EPUB reader uses to edit a text selection: a colour palette for
 * highlights and a note editor with its own palette and a save button. Each choice is applied
 * twice: as a JavaScript call to the page's Hilite object and as Java state on reader.webview.
 * That Java state is highlight_class (which selection is being edited), highlight_color and
 * selected_highlight_color. Saving or deleting also goes through reader.manager's
 * EpubSelectionItem records. The constructor builds both windows once; colorPopupMenu and
 * noteDisplay must run before the colour setters, because they bind the ImageView fields those
 * setters write to.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

/**
 * One helper per reader that is also the click listener for every palette icon. onClick tells the
 * icons apart by view id.
 */
public class HighlightAndNotesUIHelper implements View.OnClickListener {

	private int device_width;
	EPUPReader reader;
	private ImageView color1,color2,color3,color4,color5,hilight_nocolor,hilight_addnote,hilight_underline;
	private ImageView note_color1,note_color2,note_color3,note_color4,note_color5,note_delete,note_underline;
	private EditText note_txt;
	private String highlightId;
	private String mNotes;
	private Spinner spinner;
    /**
     * These windows are static, so all instances share them. Each new helper's createPopUpView
     * replaces them, and the instance methods then work on the most recently built pair.
     */
    private static PopupWindow settingsWindow,popupWindow,colorpopup;
    private View popupView;
    private View Settings;
    private InputMethodManager inputMethodManager;
    public boolean isEnable=false;
	private int device_height;
	/**
	 * True only while the note window was reached from the highlight palette's add-note icon. The
	 * save handler reads it to choose whether to turn a highlight into a note or the reverse.
	 */
	private boolean isOpenedByHighlight=false;
	/**
	 * Record for the selection being edited. It is loaded by colorPopupMenu or noteDisplay, and
	 * the save handler changes and persists it.
	 */
	private EpubSelectionItem item;
	
	
	/**
	 * Reads the screen width before createPopUpView, because every show call places its window at
	 * a quarter of that width.
	 */
	public HighlightAndNotesUIHelper(EPUPReader epupReader){
		this.reader =epupReader;
		device_width = reader.getResources().getDisplayMetrics().widthPixels;
		createPopUpView();
		
	}

	@Override
	public void onClick(View view) {
		 if(view.getId() == R.id.hilight_color1)
		 {
			 setSelectedHighlightColor(1);
			 String functionAddHiglight;
			 
				functionAddHiglight = "javascript:Hilite.updateHighlight('" + reader.webview.highlight_class + "','" + reader.webview.color_code1 + "');";
				reader.webview.loadUrl(functionAddHiglight);
				reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);
		 }
		 
		 else if(view.getId() == R.id.hilight_color2)
		 {
			 setSelectedHighlightColor(2);
			 String functionAddHiglight;
			 
				functionAddHiglight = "javascript:Hilite.updateHighlight('" + reader.webview.highlight_class + "','" + reader.webview.color_code2 + "');";
				reader.webview.loadUrl(functionAddHiglight);
				reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);
		 }
		 
		 else if(view.getId() == R.id.hilight_color3)
		 {
			 setSelectedHighlightColor(3);
			 String functionAddHiglight;
			 
				functionAddHiglight = "javascript:Hilite.updateHighlight('" + reader.webview.highlight_class + "','" + reader.webview.color_code3 + "');";
				reader.webview.loadUrl(functionAddHiglight);
				reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);
		 }
		 
		 else if(view.getId() == R.id.hilight_color4)
		 {
			 setSelectedHighlightColor(4);
			 String functionAddHiglight;
			 
				functionAddHiglight = "javascript:Hilite.updateHighlight('" + reader.webview.highlight_class + "','" + reader.webview.color_code4 + "');";
				reader.webview.loadUrl(functionAddHiglight);
				reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);
		 }
		 
		 else if(view.getId() == R.id.hilight_color5)
		 {
			 setSelectedHighlightColor(5);
			 String functionAddHiglight;
			
				functionAddHiglight = "javascript:Hilite.updateHighlight('" + reader.webview.highlight_class + "','" + reader.webview.color_code5 + "');";
				reader.webview.loadUrl(functionAddHiglight);
				reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);
		 }
		 
		 else if(view.getId() == R.id.hilight_underline){
			 setSelectedHighlightColor(6);
			 String functionAddHiglight;
			
				// Underline passes the literal "underline" to both the page and the Java side, not
				// a colour code.
				functionAddHiglight = "javascript:Hilite.updateHighlight('" + reader.webview.highlight_class + "','" + "underline" + "');";
				reader.webview.loadUrl(functionAddHiglight);
				reader.webview.updateHighlight(reader.webview.highlight_class, "underline");
		 }
		 
		 else if(view.getId() == R.id.hilight_nocolor){
			 // Removing a highlight updates the page, then the Java side, then closes the palette.
			 // No record is deleted here.
			 String functionAddHiglight;
			 functionAddHiglight = "javascript:Hilite.removeHighlight('"
						+ reader.webview.highlight_class + "');";
				reader.webview.loadUrl(functionAddHiglight);				
			reader.webview.removeHighlight(reader.webview.highlight_class);
			settingsWindow.dismiss();			
		 }
		 
		 else if(view.getId() == R.id.hilight_addnote){
			 // noteDisplay resets isOpenedByHighlight to false, so the flag must be set to true
			 // only after that call returns. In the other order the save handler would treat the
			 // note as a standalone one.
			 settingsWindow.dismiss();
			 noteDisplay(reader.webview.highlight_class);
			 isOpenedByHighlight =true;
		 }
		 
		 else if(view.getId() == R.id.note_color1){
			 // The note palette only records the colour through setSelectedNoteColor. Nothing
			 // reaches the page until Save is pressed.
			 setSelectedNoteColor(1);
		 }
		 
		 else if(view.getId() == R.id.note_color2){
			 setSelectedNoteColor(2);
		 }
		 
		 else if(view.getId() == R.id.note_color3){
			 setSelectedNoteColor(3);
		 }
		 
		 else if(view.getId() == R.id.note_color4){
			 setSelectedNoteColor(4);
		 }
		 
		 else if(view.getId() == R.id.note_color5){
			 setSelectedNoteColor(5);
		 }
		 
		 else if(view.getId() == R.id.note_underline){
			 setSelectedNoteColor(6);
		 }
		 
		 else if(view.getId() == R.id.note_nocolor){
			 // Deleting from the note window calls removeNote in the page and removeHighlight on
			 // the Java side, then closes the note window.
			 Logger.debug(getClass(), "Note delete id is"+reader.webview.highlight_class);
			 String functionAddHiglight;		 
			 functionAddHiglight = "javascript:Hilite.removeNote('"
					 		+ reader.webview.highlight_class + "');";	
			 reader.webview.loadUrl(functionAddHiglight);
			 reader.webview.removeHighlight(reader.webview.highlight_class);
			 popupWindow.dismiss();		 
		 }

		
	}

	/**
	 * Binds the eight palette icons to this listener on every call, then shows the palette. A null
	 * selectionid means a fresh selection with no stored record yet.
	 */
	public void colorPopupMenu(String selectionid) {

		
		color1 = (ImageView) Settings.findViewById(R.id.hilight_color1);
		color1.setOnClickListener(this);
		
		color2 = (ImageView) Settings.findViewById(R.id.hilight_color2);
		color2.setOnClickListener(this);
		
		color3 = (ImageView) Settings.findViewById(R.id.hilight_color3);
		color3.setOnClickListener(this);
		
		color4 = (ImageView) Settings.findViewById(R.id.hilight_color4);
		color4.setOnClickListener(this);
		
		color5 = (ImageView) Settings.findViewById(R.id.hilight_color5);
		color5.setOnClickListener(this);
		
		hilight_underline = (ImageView) Settings.findViewById(R.id.hilight_underline);
		hilight_underline.setOnClickListener(this);
		
		hilight_nocolor = (ImageView) Settings.findViewById(R.id.hilight_nocolor);
		hilight_nocolor.setOnClickListener(this);
		
		hilight_addnote = (ImageView) Settings.findViewById(R.id.hilight_addnote);
		hilight_addnote.setOnClickListener(this);
		
		// Setting a background drawable lets the focusable popup respond to outside touches and
		// the back key.
		settingsWindow.setFocusable(true);
		settingsWindow.setBackgroundDrawable(new BitmapDrawable());
		if(selectionid ==null){
			// Quarter of the screen width from the left, 100 pixels from the top. For example, a
			// width of 1080 gives x = 270.
			int x = device_width / 2 /2;
			// A new selection starts on the colour chosen most recently, because
			// selected_highlight_color persists on the webview between popups.
			setSelectedHighlightColor(reader.webview.selected_highlight_color);
			settingsWindow.showAtLocation(Settings, Gravity.TOP, x, 100);
		} else {
			this.highlightId =selectionid;
			// Making this selection the current highlight_class routes the palette clicks in
			// onClick to it.
			reader.webview.highlight_class=this.highlightId;			
			// The class id is turned into a numeric record id. For example, "dt42" becomes 42, and
			// that record's stored colour picks which icon is shown as selected.
			item = reader.manager.getEpubSelectionItem(getHighlightNoteId(this.highlightId));
			setSelectedHighlightColor(getColorCodeIndex(item.getSelectionColor()));
			int x = device_width / 2 /2;
			settingsWindow.showAtLocation(Settings, Gravity.TOP, x, 100);
		}
	
	}
	

	/**
	 * Opens the note editor, empty or filled from the stored record, and installs a save handler.
	 * The handler captures this call's selectionid, and each call replaces the previous handler on
	 * the same button.
	 */
	public void noteDisplay(final String selectionid) {
		Logger.debug(getClass(), "selection id is "+selectionid);
		// Starts every opening as a standalone note. Only onClick's add-note branch sets the flag
		// back to true afterwards.
		isOpenedByHighlight = false;
		// Must come before setSelectedNoteColor, because it binds the note_color ImageViews that
		// the setter writes to. It also clears the text field.
		openNoteWindow();
		if(selectionid ==null){
			setSelectedNoteColor(reader.webview.selected_highlight_color);
		} else {
			Integer selectionId = null;
			// Same id rule as getHighlightNoteId: "dt17" becomes "17" and parses to 17. A string
			// that does not parse leaves selectionId null.
			String noteId = selectionid.replace("dt", "");
			reader.webview.highlight_class = selectionid;
			try {
				selectionId = Integer.parseInt(noteId);
			} catch (NumberFormatException nfe) {

			}
			item = reader.manager.getEpubSelectionItem(selectionId);
			if (item != null) {
				note_txt.setText(item.getSelectionNotes());
				setSelectedNoteColor(getColorCodeIndex(item.getSelectionColor()));

			} else {
				// With no stored record the editor opens on colour 1, and the text stays empty.
				setSelectedNoteColor(1);
			}
		}
		 Button btnSave = (Button) popupView.findViewById(R.id.save);
			

			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Trimmed text decides the outcome, so whitespace alone counts as an empty
					// note.
					mNotes = note_txt.getText().toString().trim();

					// With no stored selection, non-empty text creates a note on the webview and
					// empty text creates a plain highlight.
					if (selectionid == null) {
						if ( mNotes.length() > 0 && !mNotes.toString().equals("")) {
							Logger.debug(getClass(),"Inside note creation for first time ");
							reader.webview.makeNote(mNotes);

						} else {
							Logger.debug(getClass(),"creating highlight for first time ");
							reader.webview.makeHilight();

						}
					} else { 
							
						if (item != null) {
							item.setSelectionNotes(mNotes);
							// Maps the current highlight_color back to an index, so the palette
							// shows the colour being saved. Any colour not in the palette is shown
							// as index 1.
							setSelectedNoteColor(getColorCodeIndex(reader.webview.highlight_color));
							item.setSelectionColor(reader.webview.highlight_color);
							// The updated flag is cleared only for records with a positive server
							// id.
							if (item.getServerId()>0){
								item.setUpdated(false);
							}     
							// Converts a highlight into a note: type 2 is stored, the page's
							// highlight markup is removed, and the range is reapplied as a note in
							// the record's colour.
							if (isOpenedByHighlight && mNotes.length() > 0) {
								item.setSelectionType(2);
								reader.manager.updateEpubSelection(item);
								String functionAddHiglight = "Hilite.removeHighlight('"+ reader.webview.highlight_class + "');";
								JavaScriptInterface.loadJavascript(functionAddHiglight, reader.webview);
								String functionCommand = "Hilite.applyNoteFromXpath('"
										+ item.getSelectionRange() + "','"
										+ reader.webview.highlight_class + "','"
										+ item.getSelectionColor() + "');";
								JavaScriptInterface.loadJavascript(functionCommand, reader.webview);
								isOpenedByHighlight = false;

							} else if (isOpenedByHighlight && mNotes.length() == 0) {
								item.setSelectionType(1);
								reader.manager.updateEpubSelection(item);
								String functionAddHiglight = "Hilite.updateHighlight('"
										+ reader.webview.highlight_class
										+ "','" + item.getSelectionColor() + "');";
								JavaScriptInterface.loadJavascript(functionAddHiglight, reader.webview);
								isOpenedByHighlight = false;
							} else if (!isOpenedByHighlight && mNotes.length() == 0) {
								item.setSelectionType(1);
								reader.manager.updateEpubSelection(item);							
								String functionAddHiglight = "Hilite.removeNote('"
										+ reader.webview.highlight_class + "');";
								JavaScriptInterface.loadJavascript(functionAddHiglight, reader.webview);
								String functionCommand = "Hilite.applyHighlightFromXpath('"
										+ item.getSelectionRange() + "','"
										+ reader.webview.highlight_class + "','"
										+ item.getSelectionColor() + "');";
								JavaScriptInterface.loadJavascript(functionCommand, reader.webview);
								isOpenedByHighlight = false;
							} else {
								reader.manager.updateEpubSelection(item);
								String functionCommand = "Hilite.updateNote('"
										+ item.getPageTag() + "','"
										+ reader.webview.highlight_color + "');";
								JavaScriptInterface.loadJavascript(functionCommand, reader.webview);
							}
						}
					}                
					// Hides the keyboard before closing. Within this class only createPopUpView
					// sets the mode back to always-visible, so later openings keep the hidden
					// mode.
					popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					popupWindow.dismiss();
				}
			});
		
	}
	
	/**
	 * Index 1 to 5 maps to color_code1 to color_code5 and 6 maps to color_underline. It updates
	 * the webview's shared colour state and marks exactly one note icon as selected. Any other
	 * index changes nothing.
	 */
	private void setSelectedNoteColor(int index){
		 switch(index)
		 {
		 case 1:
		 reader.webview.selected_highlight_color = 1;
		 reader.webview.highlight_color = reader.webview.color_code1;
		 note_color1.setBackgroundResource(R.drawable.highlights_color1_selected);
		 note_color2.setBackgroundResource(R.drawable.highlights_color2);
		 note_color3.setBackgroundResource(R.drawable.highlights_color3);
		 note_color4.setBackgroundResource(R.drawable.highlights_color4);
		 note_color5.setBackgroundResource(R.drawable.highlights_color5);
		 note_underline.setBackgroundResource(R.drawable.underline);
		 break;
		 
		 case 2:
			 reader.webview.selected_highlight_color = 2;
			 reader.webview.highlight_color = reader.webview.color_code2;
			 note_color1.setBackgroundResource(R.drawable.highlights_color1);
			 note_color2.setBackgroundResource(R.drawable.highlights_color2_selected);
			 note_color3.setBackgroundResource(R.drawable.highlights_color3);
			 note_color4.setBackgroundResource(R.drawable.highlights_color4);
			 note_color5.setBackgroundResource(R.drawable.highlights_color5);
			 note_underline.setBackgroundResource(R.drawable.underline);
			 break;
		 
		 case 3:
			 reader.webview.selected_highlight_color = 3;
			 reader.webview.highlight_color = reader.webview.color_code3;
			 note_color1.setBackgroundResource(R.drawable.highlights_color1);
			 note_color2.setBackgroundResource(R.drawable.highlights_color2);
			 note_color3.setBackgroundResource(R.drawable.highlights_color3_selected);
			 note_color4.setBackgroundResource(R.drawable.highlights_color4);
			 note_color5.setBackgroundResource(R.drawable.highlights_color5);
			 note_underline.setBackgroundResource(R.drawable.underline);
			 break;
			 
		 case 4:
			 reader.webview.selected_highlight_color = 4;
			 reader.webview.highlight_color = reader.webview.color_code4;
			 note_color1.setBackgroundResource(R.drawable.highlights_color1);
			 note_color2.setBackgroundResource(R.drawable.highlights_color2);
			 note_color3.setBackgroundResource(R.drawable.highlights_color3);
			 note_color4.setBackgroundResource(R.drawable.highlights_color4_selected);
			 note_color5.setBackgroundResource(R.drawable.highlights_color5);
			 note_underline.setBackgroundResource(R.drawable.underline);
			 break;
			 
		 case 5:
			 reader.webview.selected_highlight_color = 5;
			 reader.webview.highlight_color = reader.webview.color_code5;
			 note_color1.setBackgroundResource(R.drawable.highlights_color1);
			 note_color2.setBackgroundResource(R.drawable.highlights_color2);
			 note_color3.setBackgroundResource(R.drawable.highlights_color3);
			 note_color4.setBackgroundResource(R.drawable.highlights_color4);
			 note_color5.setBackgroundResource(R.drawable.highlights_color5_selected);
			 note_underline.setBackgroundResource(R.drawable.underline);
			 break;
		 case 6:
			 reader.webview.selected_highlight_color = 6;
			 reader.webview.highlight_color = reader.webview.color_underline;
			 note_color1.setBackgroundResource(R.drawable.highlights_color1);
			 note_color2.setBackgroundResource(R.drawable.highlights_color2);
			 note_color3.setBackgroundResource(R.drawable.highlights_color3);
			 note_color4.setBackgroundResource(R.drawable.highlights_color4);
			 note_color5.setBackgroundResource(R.drawable.highlights_color5);
			 note_underline.setBackgroundResource(R.drawable.underline_selected);
			 break;
		 }
	}
	
	/**
	 * Reverse of the colour setters. A code matching none of the six gives 1, and color_code must
	 * be non-null because equals is called on it.
	 */
	private int getColorCodeIndex(String color_code){
		int index =1;
		if(color_code.equals(reader.webview.color_code1)){
			 index =1;
		} else if(color_code.equals(reader.webview.color_code2)){
			index =2;
		} else if(color_code.equals(reader.webview.color_code3)){
			index =3;
		} else if(color_code.equals(reader.webview.color_code4)){
			index =4;
		} else if(color_code.equals(reader.webview.color_code5)){
			index =5;
		} else if(color_code.equals(reader.webview.color_underline)){
			index =6;
		}
		return index;
		
	}
	
	/**
	 * Strips every "dt" from the class id and parses the rest. For example, "dt42" gives 42, while
	 * "abc" gives null. A null argument throws from replace, because only NumberFormatException is
	 * caught.
	 */
	public static Integer getHighlightNoteId(String javascriptClassId){
		 Integer selectionId = null;
		   try {  
		    String noteId = javascriptClassId.replace("dt", "");
		    selectionId = Integer.parseInt(noteId);
		    
		   } catch(NumberFormatException nfe) { 
		        
		   }
		return selectionId;
	}
	
	/**
	 * Each window is dismissed only if it exists and is showing, so this can be called at any
	 * time.
	 */
	public void closeHighlightPopWindow(){
		if((settingsWindow != null) && settingsWindow.isShowing()){
			settingsWindow.dismiss();
		}
		if((popupWindow != null) && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
	}
	
	
	/**
	 * Goes through noteDisplay, so the note is treated as standalone (isOpenedByHighlight false),
	 * unlike the add-note icon path.
	 */
	public void closeSettingWindowandOpenNoteWindow(String classId) {
		if((settingsWindow != null) && settingsWindow.isShowing()){
			settingsWindow.dismiss();
		}
		noteDisplay(classId);
	}
	
	
	/**
	 * Runs once per helper. It inflates both layouts and configures the note window, while the
	 * palette window's focus and background are set each time colorPopupMenu shows it.
	 */
	private void createPopUpView() {

		LayoutInflater factory1 = LayoutInflater.from(reader);
		
		popupView = factory1.inflate(R.layout.note_popup, null, false);
		popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.update();
		// The keyboard starts visible for the note window. The save handler later switches this to
		// hidden.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// The interceptor sees ACTION_OUTSIDE only because outside touches are enabled above.
		// Such a tap only dismisses popupWindow, so the same helper can show it again.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
		// The palette window only gets its focusable flag and background in colorPopupMenu, just
		// before it is shown.
		Settings = factory1.inflate(R.layout.highlight_colors, null);
		settingsWindow = new PopupWindow(Settings,  LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		
	
	}
	/**
	 * Rebinds the note icons on every opening and clears the text. The text must be cleared before
	 * noteDisplay fills it from a stored record.
	 */
	private void openNoteWindow(){
		note_color1 = (ImageView) popupView.findViewById(R.id.note_color1);
		note_color1.setOnClickListener(this);
		
		note_color2 = (ImageView) popupView.findViewById(R.id.note_color2);
		note_color2.setOnClickListener(this);
		
		note_color3 = (ImageView) popupView.findViewById(R.id.note_color3);
		note_color3.setOnClickListener(this);
		
		note_color4 = (ImageView) popupView.findViewById(R.id.note_color4);
		note_color4.setOnClickListener(this);
		
		note_color5 = (ImageView) popupView.findViewById(R.id.note_color5);
		note_color5.setOnClickListener(this);
		
		note_underline = (ImageView) popupView.findViewById(R.id.note_underline);
		note_underline.setOnClickListener(this);
		
		note_delete = (ImageView) popupView.findViewById(R.id.note_nocolor);
		note_delete.setOnClickListener(this);
		
		note_txt = (EditText) popupView.findViewById(R.id.note_txt);
		note_txt.setText("");
		note_txt.requestFocus();
		note_txt.setFocusable(true);
		int x = device_width / 2 /2;
		popupWindow.showAtLocation(popupView, Gravity.TOP, x, 100);

		// Below API 19 the reader's action bar is hidden while the note window is open.
		if (!hasKitkat()) {
			reader.hideActionBarWithActionMode();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean hasKitkat(){
	   // KitKat is API level 19.
	   return Build.VERSION.SDK_INT >= 19;
	}
	
	/**
	 * Same mapping as setSelectedNoteColor, applied to the highlight palette icons. colorPopupMenu
	 * must have bound those icons first, or these calls fail on null fields.
	 */
	private void setSelectedHighlightColor(int index){
		 switch(index)
		 {
		 case 1:
		 reader.webview.selected_highlight_color = 1;
		 reader.webview.highlight_color = reader.webview.color_code1;
		 color1.setBackgroundResource(R.drawable.highlights_color1_selected);
		 color2.setBackgroundResource(R.drawable.highlights_color2);
		 color3.setBackgroundResource(R.drawable.highlights_color3);
		 color4.setBackgroundResource(R.drawable.highlights_color4);
		 color5.setBackgroundResource(R.drawable.highlights_color5);
		 hilight_underline.setBackgroundResource(R.drawable.underline);
		 break;
		 
		 case 2:
			 reader.webview.selected_highlight_color = 2;
			 reader.webview.highlight_color = reader.webview.color_code2;
			 color1.setBackgroundResource(R.drawable.highlights_color1);
			 color2.setBackgroundResource(R.drawable.highlights_color2_selected);
			 color3.setBackgroundResource(R.drawable.highlights_color3);
			 color4.setBackgroundResource(R.drawable.highlights_color4);
			 color5.setBackgroundResource(R.drawable.highlights_color5);
			 hilight_underline.setBackgroundResource(R.drawable.underline);
			 break;
		 
		 case 3:
			 reader.webview.selected_highlight_color = 3;
			 reader.webview.highlight_color = reader.webview.color_code3;
			 color1.setBackgroundResource(R.drawable.highlights_color1);
			 color2.setBackgroundResource(R.drawable.highlights_color2);
			 color3.setBackgroundResource(R.drawable.highlights_color3_selected);
			 color4.setBackgroundResource(R.drawable.highlights_color4);
			 color5.setBackgroundResource(R.drawable.highlights_color5);
			 hilight_underline.setBackgroundResource(R.drawable.underline);
			 break;
			 
		 case 4:
			 reader.webview.selected_highlight_color = 4;
			 reader.webview.highlight_color = reader.webview.color_code4;
			 color1.setBackgroundResource(R.drawable.highlights_color1);
			 color2.setBackgroundResource(R.drawable.highlights_color2);
			 color3.setBackgroundResource(R.drawable.highlights_color3);
			 color4.setBackgroundResource(R.drawable.highlights_color4_selected);
			 color5.setBackgroundResource(R.drawable.highlights_color5);
			 hilight_underline.setBackgroundResource(R.drawable.underline);
			 break;
			 
		 case 5:
			 reader.webview.selected_highlight_color = 5;
			 reader.webview.highlight_color = reader.webview.color_code5;
			 color1.setBackgroundResource(R.drawable.highlights_color1);
			 color2.setBackgroundResource(R.drawable.highlights_color2);
			 color3.setBackgroundResource(R.drawable.highlights_color3);
			 color4.setBackgroundResource(R.drawable.highlights_color4);
			 color5.setBackgroundResource(R.drawable.highlights_color5_selected);
			 hilight_underline.setBackgroundResource(R.drawable.underline);
			 break;
		 case 6:
			 reader.webview.selected_highlight_color = 6;
			 reader.webview.highlight_color = reader.webview.color_underline;
			 color1.setBackgroundResource(R.drawable.highlights_color1);
			 color2.setBackgroundResource(R.drawable.highlights_color2);
			 color3.setBackgroundResource(R.drawable.highlights_color3);
			 color4.setBackgroundResource(R.drawable.highlights_color4);
			 color5.setBackgroundResource(R.drawable.highlights_color5);
			 hilight_underline.setBackgroundResource(R.drawable.underline_selected);
			 break;
		 }
	}

	
}
