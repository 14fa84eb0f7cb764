/*
 * Drives the two reader popups that edit text selections in the book web view: a highlight palette
 * window and a note editor window. Each palette tap writes the chosen index and color code into
 * the web view's shared fields (selected_highlight_color, highlight_color, highlight_class). A
 * highlight palette tap also runs a Hilite JavaScript call at once, while the note editor waits
 * for Save. colorPopupMenu and noteDisplay must bind the button views before any color setter
 * runs, because the setters repaint those views. Saved changes go to the reader's selection
 * manager and are mirrored in the page through Hilite scripts.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.graphics.drawable.BitmapDrawable;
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
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

/**
 * Helper Class for Highlight and Notes UI 
 *
 */
public class HighlightAndNotesUIHelper  implements  View.OnClickListener{

	 /**
	  * Owning reader activity. Its webview holds the shared selection fields, and its manager
	  * loads and saves selection items.
	  */
	 EPUPReader reader;
	
	
	private int device_height;
	private int device_width;
	public boolean isEnable = false;
	/**
	 * Inflated highlight palette layout, the content of settingsWindow; colorPopupMenu looks its
	 * buttons up here.
	 */
	private View Settings;
    /**
     * Inflated note editor layout shown by popupWindow; openNoteWindow and the Save handler look
     * up their views here.
     */
    private View popupView;
    private InputMethodManager inputMethodManager;
    private Spinner spinner;
	
	
	/**
	 * Highlight palette buttons, bound in colorPopupMenu. setSelectedHighlightColor repaints them,
	 * so it must not run before that binding.
	 */
	private ImageView color1;
	private ImageView color2;
	private ImageView color3;
    private ImageView color4;	
	private ImageView color5;
	private ImageView hilight_underline;
	private ImageView hilight_nocolor;
	private ImageView hilight_addnote;
	
	/**
	 * Note palette buttons, bound in openNoteWindow and repainted by setSelectedNoteColor.
	 */
	private ImageView note_color1;
	private ImageView note_color2;
	private ImageView note_color3;
	private ImageView note_color4;
	private ImageView note_color5;
	private ImageView note_underline;
	private ImageView note_delete;
	
	/**
	 * The windows are static, so each constructor call replaces the windows seen by every
	 * instance, and closeHighlightPopWindow dismisses the latest ones.
	 */
	private static PopupWindow popupWindow;
	private static PopupWindow colorpopup;	
	private static PopupWindow settingsWindow;
	private EditText note_txt;
	private String mNotes;
	/**
	 * Selection record last loaded by colorPopupMenu or noteDisplay. The Save handler edits this
	 * same object, so a later load replaces what Save will write.
	 */
	private EpubSelectionItem item;
	
	
	private String highlightId;
	/**
	 * True only while the note editor was opened from the palette's add-note button. Save uses it
	 * to decide whether a highlight turns into a note; noteDisplay clears it and onClick sets it
	 * afterwards.
	 */
	private boolean isOpenedByHighlight = false;
	
	
	
	/**
	 * Builds both popup windows once up front; colorPopupMenu and noteDisplay show them later.
	 */
	public HighlightAndNotesUIHelper(EPUPReader reader) {
		this.reader=reader;
		createPopUpView();		
		
	}
	@Override
	public void onClick(View v) {
		String highlight;
		
		if(v.getId() == R.id.hilight_color1) {
			// setSelectedHighlightColor runs first because it stores color_code1 in
			// highlight_color, which the updateHighlight call below reads. The page is restyled by
			// the Hilite script, then the web view's own record is updated.
			setSelectedHighlightColor(1);
			 highlight ="javascript:Hilite.updateHighlight('"+reader.webview.highlight_class+"','"+reader.webview.color_code1+"');";
			reader.webview.loadUrl(highlight);
			reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);			
		}else if(v.getId() == R.id.hilight_color2)
		{
			setSelectedHighlightColor(2);
			 highlight ="javascript:Hilite.updateHighlight('"+reader.webview.highlight_class+"','"+reader.webview.color_code2+"');";
			reader.webview.loadUrl(highlight);
			reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);
		}else if(v.getId() == R.id.hilight_color3)
		{
			setSelectedHighlightColor(3);
			 highlight ="javascript:Hilite.updateHighlight('"+reader.webview.highlight_class+"','"+reader.webview.color_code3+"');";
			reader.webview.loadUrl(highlight);
			reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);
			
		}else if(v.getId() == R.id.hilight_color4)
		{
			setSelectedHighlightColor(4);
		    highlight ="javascript:Hilite.updateHighlight('"+reader.webview.highlight_class+"','"+reader.webview.color_code4+"');";		   
			reader.webview.loadUrl(highlight);
			reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);
		}
		else if(v.getId() == R.id.hilight_color5)
		{
			setSelectedHighlightColor(5);
			 highlight ="javascript:Hilite.updateHighlight('"+reader.webview.highlight_class+"','"+reader.webview.color_code5+"');";
			reader.webview.loadUrl(highlight);
			reader.webview.updateHighlight(reader.webview.highlight_class, reader.webview.highlight_color);
			
		}else if(v.getId() == R.id.hilight_underline)
		{
			// Underline passes the literal 'underline' to both the script and the web view, where
			// the color buttons pass a color code.
			setSelectedHighlightColor(6);
		    highlight ="javascript:Hilite.updateHighlight('"+reader.webview.highlight_class+"','underline');";		     
			reader.webview.loadUrl(highlight);
			reader.webview.updateHighlight(reader.webview.highlight_class, "underline");
		}
		else if(v.getId() == R.id.hilight_nocolor)
		{
			  // Removes the highlight from the page, removes it from the web view's record only
			  // when a class is known, then closes the palette.
			  highlight ="javascript:Hilite.removeHighlight('"+reader.webview.highlight_class+"');";
			
			 reader.webview.loadUrl(highlight);
			 if(reader.webview.highlight_class!=null)   
			 {
			      reader.webview.removeHighlight(reader.webview.highlight_class);
			 }
			 settingsWindow.dismiss();
		}
		else if(v.getId() == R.id.hilight_addnote)
		{
			
			// The palette closes before the note editor opens. The flag is set after noteDisplay
			// returns because noteDisplay clears it; setting it earlier would lose it, and Save
			// would treat the highlight as a plain note.
			settingsWindow.dismiss();	
			noteDisplay(reader.webview.highlight_class);
			isOpenedByHighlight = true;
		}
		
		/*note buttons*/
	else if(v.getId() == R.id.note_color1)
    {
		// Note palette taps only move the selection and update highlight_color. Nothing reaches
		// the page or the store until Save.
		setSelectedNoteColor(1); 
        
	}else if(v.getId() == R.id.note_color2)
    {
		setSelectedNoteColor(2);   
	}else if(v.getId() == R.id.note_color3)
    {
		setSelectedNoteColor(3);  
	}else if(v.getId() == R.id.note_color4)
    {
		setSelectedNoteColor(4);  
	}else if(v.getId() == R.id.note_color5)
    {
		setSelectedNoteColor(5);  
	}else if(v.getId() == R.id.note_underline)
    {
		setSelectedNoteColor(6); 
	} else if(v.getId() == R.id.note_nocolor)
    {
       // Removes the note from the page via Hilite.removeNote, drops it from the web view's record
       // and closes the editor without saving any text.
       Logger.debug(getClass(),"Note delete id is"+reader.webview.highlight_class);
          highlight = "javascript:Hilite.removeNote('"+reader.webview.highlight_class+"');";
          reader.webview.loadUrl(highlight);
          reader.webview.removeHighlight(reader.webview.highlight_class);
	      popupWindow.dismiss();	      
	       
      
	}
		
	
		
	}
	
	
	/**
	 * Shows the highlight palette. Views are looked up and listeners attached on every call,
	 * before setSelectedHighlightColor repaints them. A null id means a fresh selection and reuses
	 * the last chosen index; otherwise the id becomes the current highlight_class and the stored
	 * item's color is preselected.
	 */
	public void colorPopupMenu(String selectionid) {
		color1= (ImageView) Settings.findViewById(R.id.hilight_color1);
		color1.setOnClickListener(this);
		color2= (ImageView) Settings.findViewById(R.id.hilight_color2);
		color2.setOnClickListener(this);
		color3= (ImageView) Settings.findViewById(R.id.hilight_color3);
		color3.setOnClickListener(this);
		color4= (ImageView) Settings.findViewById(R.id.hilight_color4);
		color4.setOnClickListener(this);
		color5= (ImageView) Settings.findViewById(R.id.hilight_color5);
		color5.setOnClickListener(this);
		hilight_underline= (ImageView) Settings.findViewById(R.id.hilight_underline);
		hilight_underline.setOnClickListener(this);
		hilight_nocolor= (ImageView) Settings.findViewById(R.id.hilight_nocolor);
		hilight_nocolor.setOnClickListener(this);
		hilight_addnote= (ImageView) Settings.findViewById(R.id.hilight_addnote);
		hilight_addnote.setOnClickListener(this);		
		settingsWindow.setFocusable(true);
		// A background drawable lets the focusable PopupWindow close on touches outside it and on
		// the back key.
		settingsWindow.setBackgroundDrawable(new BitmapDrawable());
		if(selectionid==null) {
		// x is a quarter of device_width with integer division: 1080 gives 540, then 270. y is 100
		// pixels below the top.
		int x=(device_width/2)/2;
		setSelectedHighlightColor(reader.webview.selected_highlight_color);
		settingsWindow.showAtLocation(Settings, Gravity.TOP, x,100);///Will show popup on top location
		}
		else {
			highlightId = selectionid;
			reader.webview.highlight_class=highlightId;
		    // The id is a page class such as "dt42"; getHighlightNoteId strips "dt" to get record
		    // 42.
		    item = reader.manager.getEpubSelectionItem(getHighlightNoteId(highlightId));
		     setSelectedHighlightColor(getColorCodeIndex(item.getSelectionColor()));
		    int x = (device_width / 2) / 2;
		    settingsWindow.showAtLocation(Settings,Gravity.TOP,x,100);
		}
	}
	/**
	 * Opens the note editor for a new selection (null id) or for an existing one. It clears
	 * isOpenedByHighlight, binds and shows the window through openNoteWindow, and preloads text
	 * and color. It then installs a fresh Save handler that captures this call's selectionid.
	 */
	public void noteDisplay(String selectionid) {
		Logger.debug(getClass(),"selection id is "+selectionid);
		isOpenedByHighlight = false;
		openNoteWindow();
      if(selectionid==null) {
    	  setSelectedNoteColor(reader.webview.selected_highlight_color);
      } 
      else {
			Integer selectionId = null;
			// Same "dt" stripping as getHighlightNoteId, so "dt7" gives 7. A non-numeric id leaves
			// selectionId null.
			String noteId = selectionid.replace("dt", "");
			reader.webview.highlight_class = selectionid;
			try {
				selectionId = Integer.parseInt(noteId);
			} catch (NumberFormatException e) {
			}			
			item = reader.manager.getEpubSelectionItem(selectionId);	   			
			// With no stored item, the text stays empty from openNoteWindow and color 1 is
			// preselected; Save then stores nothing for this id.
			if(item != null){	
		     note_txt.setText(item.getSelectionNotes());
		       setSelectedNoteColor(getColorCodeIndex(item.getSelectionColor()));
			}else{
				setSelectedNoteColor(1);
				}
      }
		// setOnClickListener replaces the previous handler, so each opening saves against its own
		// selectionid.
		Button btnSave=(Button) popupView.findViewById(R.id.save);
		   btnSave.setOnClickListener(new View.OnClickListener() {
				
			   @Override
			   public void onClick(View v) {
				   // The trimmed text decides the outcome. For a new selection, text makes a note
				   // and empty text makes a plain highlight.
				   mNotes = note_txt.getText().toString().trim();				   
				   if(selectionid==null) {	
					   if(mNotes.length() > 0 && !mNotes.toString().equals("")){
							Logger.debug(getClass(), "Inside note creation for first time ");
					   reader.webview.makeNote(mNotes);
					   }else{
							Logger.debug(getClass(), "creating highlight for first time ");
								reader.webview.makeHilight();
								   }
					   }
					   else {
					   // An existing item gets the text and the color now in highlight_color.
					   // Re-running setSelectedNoteColor keeps the palette and
					   // selected_highlight_color in step with that color.
					   if(item != null){
						 item.setSelectionNotes(mNotes);
						 setSelectedNoteColor(getColorCodeIndex(reader.webview.highlight_color));
						 item.setSelectionColor(reader.webview.highlight_color);
						 
						 // Only records with a server id above zero get setUpdated(false); records
						 // without one are left as they are.
						 if(item.getServerId()>0){
							 item.setUpdated(false);
						 }
						//Case#1: highlight given a note, it should change instead of add
						if(isOpenedByHighlight && mNotes.length() > 0){
							// Type 2 is what a highlight gets when it gains a note, while the
							// cases below set type 1 for a selection that is or becomes a
							// highlight. The page mark is removed and redrawn as a note from the
							// stored range.
							item.setSelectionType(2);
							reader.manager.updateEpubSelection(item);
							String highlight = "Hilite.removeHighlight('"+reader.webview.highlight_class+"');";
							JavaScriptInterface.loadJavascript(highlight,reader.webview);
							String applyHighlight = "Hilite.applyNoteFromXpath('"+ item.getSelectionRange() + "','"+ reader.webview.highlight_class + "','"+ item.getSelectionColor() + "');";
							JavaScriptInterface.loadJavascript(applyHighlight,reader.webview);							
							isOpenedByHighlight=false;
						}//End of Case#1
				         					 //Case#2: highlight opened with an empty note stays a highlight
						 else if(isOpenedByHighlight && mNotes.length() == 0){
							// Only the type and color are stored; the page keeps its mark and just
							// takes the new color.
							item.setSelectionType(1);
							reader.manager.updateEpubSelection(item);
							String highlight = "Hilite.updateHighlight('"+reader.webview.highlight_class+"','"+item.getSelectionColor()+"');";							
							JavaScriptInterface.loadJavascript(highlight,reader.webview);
							isOpenedByHighlight=false;
						}									
						 else if(!isOpenedByHighlight && mNotes.length() == 0){ //Case#3 NOTE TO HIGHLIGHT
						// A note emptied in the editor is downgraded: it is stored as type 1, its
						// note mark is removed, and a highlight is drawn from the saved range with
						// the same class and color.
						item.setSelectionType(1);
						reader.manager.updateEpubSelection(item);
						String highlight = "Hilite.removeNote('"+reader.webview.highlight_class+"');";
						JavaScriptInterface.loadJavascript(highlight,reader.webview);
						String applyHighlight = "Hilite.applyHighlightFromXpath('"+ item.getSelectionRange() + "','"+ reader.webview.highlight_class + "','"+ item.getSelectionColor() + "');";
						JavaScriptInterface.loadJavascript(applyHighlight,reader.webview);
						isOpenedByHighlight=false;
														}						
						else { //Case#4 Edit the existing NOTE
							// A note edited with text keeps its type, and the page note is
							// recolored by its page tag.
							reader.manager.updateEpubSelection(item);									
						 String note = "Hilite.updateNote('"+item.getPageTag()+"','"+reader.webview.highlight_color+"');";
						 JavaScriptInterface.loadJavascript(note,reader.webview);
	                     }
				   
				   }
				 }
				// Switches the editor's soft input mode to hidden, then closes it. This runs on
				// every path, including an existing id with no stored item.
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				popupWindow.dismiss();
			}
		    });
	}
	/**
	 * Marks index 1 to 5, or 6 for underline, as chosen in the note palette. It stores the index
	 * and matching color code in the web view and shows the selected drawable only on that button.
	 * Any other index changes nothing.
	 */
	private void setSelectedNoteColor(int selected_highlight_color) {
		switch(selected_highlight_color){
		   	case 1 :
               	reader.webview.selected_highlight_color=1;
               	reader.webview.highlight_color=reader.webview.color_code1;
               	note_color1.setBackgroundResource(R.drawable.highlights_color1_selected);
               	note_color2.setBackgroundResource(R.drawable.highlights_color2);
               	note_color3.setBackgroundResource(R.drawable.highlights_color3);
               	note_color4.setBackgroundResource(R.drawable.highlights_color4);
               	note_color5.setBackgroundResource(R.drawable.highlights_color5);
               	note_underline.setBackgroundResource(R.drawable.underline);
               	break;
                    
	           case 2 :	 
               	reader.webview.selected_highlight_color=2;
               	reader.webview.highlight_color=reader.webview.color_code2;
               	note_color1.setBackgroundResource(R.drawable.highlights_color1);
               	note_color2.setBackgroundResource(R.drawable.highlights_color2_selected);
               	note_color3.setBackgroundResource(R.drawable.highlights_color3);
               	note_color4.setBackgroundResource(R.drawable.highlights_color4);
               	note_color5.setBackgroundResource(R.drawable.highlights_color5);
               	note_underline.setBackgroundResource(R.drawable.underline);
               	break;
            
                case 3: 
                reader.webview.selected_highlight_color=3;
                reader.webview.highlight_color=reader.webview.color_code3;
                note_color1.setBackgroundResource(R.drawable.highlights_color1);
                note_color2.setBackgroundResource(R.drawable.highlights_color2);
                note_color3.setBackgroundResource(R.drawable.highlights_color3_selected);
                note_color4.setBackgroundResource(R.drawable.highlights_color4);
                note_color5.setBackgroundResource(R.drawable.highlights_color5);
                note_underline.setBackgroundResource(R.drawable.underline);
                break;
            
                case 4: 
                 reader.webview.selected_highlight_color=4;
                 reader.webview.highlight_color=reader.webview.color_code4;
                 note_color1.setBackgroundResource(R.drawable.highlights_color1);
                 note_color2.setBackgroundResource(R.drawable.highlights_color2);
                 note_color3.setBackgroundResource(R.drawable.highlights_color3);
                 note_color4.setBackgroundResource(R.drawable.highlights_color4_selected);
                 note_color5.setBackgroundResource(R.drawable.highlights_color5);
                 note_underline.setBackgroundResource(R.drawable.underline);
                 break;
            
                 case 5: 
                  reader.webview.selected_highlight_color=5;
                  reader.webview.highlight_color=reader.webview.color_code5;
                  note_color1.setBackgroundResource(R.drawable.highlights_color1);
                  note_color2.setBackgroundResource(R.drawable.highlights_color2);
                  note_color3.setBackgroundResource(R.drawable.highlights_color3);
                  note_color4.setBackgroundResource(R.drawable.highlights_color4);
                  note_color5.setBackgroundResource(R.drawable.highlights_color5_selected);
                  note_underline.setBackgroundResource(R.drawable.underline);
                  break;
            
                  case 6: 
                   reader.webview.selected_highlight_color=6;
                   reader.webview.highlight_color=reader.webview.color_underline;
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
	 * Reverse of the color setters: maps a stored color code to its palette index, with the first
	 * match winning. When nothing matches it returns 1, so an unknown code preselects the first
	 * color.
	 */
	private int getColorCodeIndex(String color_code){
		int color_index = 1;
		if(color_code.equals(reader.webview.color_code1)){
			color_index = 1;
		}else if(color_code.equals(reader.webview.color_code2)){
			color_index = 2;
		}else if(color_code.equals(reader.webview.color_code3)){
			color_index = 3;
		}else if(color_code.equals(reader.webview.color_code4)){
			color_index = 4;
		}else if(color_code.equals(reader.webview.color_code5)){
			color_index = 5;
		}else if(color_code.equals(reader.webview.color_underline)){
			color_index = 6;
		}
		return color_index;
	}
	
	
	/**
	 * Each window is checked for null and for showing, so this can run before either window was
	 * ever shown.
	 */
	public void closeHighlightPopWindow() {
		if (settingsWindow != null && settingsWindow.isShowing()) {
			settingsWindow.dismiss();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	
	}

	/**
	 * Turns a page class id into a record id by deleting every "dt", so "dt15" gives 15. Text that
	 * is still not a number, such as "x1", yields null instead of throwing.
	 */
	public static Integer getHighlightNoteId(String javascriptClassId){
	    Integer highlightId = null;
	    try {
	    	String highlightIdStr = javascriptClassId.replace("dt", "");
	    	highlightId = Integer.parseInt(highlightIdStr);
	    } catch (NumberFormatException e) {
	    }
	    return highlightId;
	}

	
	
	/**
	 * The palette is closed first if it is showing, so only the editor remains. decodedurl goes to
	 * noteDisplay as the selection id, with null meaning a new note.
	 */
	public void closeSettingWindowandOpenNoteWindow(String decodedurl) {
		  if (settingsWindow != null && settingsWindow.isShowing()) {
				settingsWindow.dismiss();	
				
			}
		  noteDisplay(decodedurl);
		
	}

   
    
 /**
  * Inflates both layouts once and builds their windows. The note editor is focusable so its text
  * field can take keyboard input, and it starts with the keyboard requested visible. The palette
  * window only gets focus and a background in colorPopupMenu.
  */
 private void createPopUpView(){ 
	LayoutInflater factory1 = LayoutInflater.from(reader);
	popupView = factory1.inflate(R.layout.note_popup,null, false);
	popupWindow = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	popupWindow.setFocusable(true);
	popupWindow.setOutsideTouchable(true);	
	popupWindow.setTouchable(true);	
	popupWindow.update();
	popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	
		// A touch outside dismisses the window. The window itself is kept so it can be shown
		// again.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the outside touch; any other touch returns false and
				// goes on to the editor's views.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	    //Highlight settings
		Settings = factory1.inflate(R.layout.highlight_colors, null);
		settingsWindow =  new PopupWindow(Settings,LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);

}
	
/**
 * Binds the note palette and text field, shows the editor and hides the reader's action bar.
 * noteDisplay calls it before setSelectedNoteColor, which needs these views bound.
 */
private void openNoteWindow(){  
	
	note_color1= (ImageView) popupView.findViewById(R.id.note_color1);
	note_color1.setOnClickListener(this);
	note_color2= (ImageView) popupView.findViewById(R.id.note_color2);
	note_color2.setOnClickListener(this);
	note_color3= (ImageView) popupView.findViewById(R.id.note_color3);
	note_color3.setOnClickListener(this);
	note_color4= (ImageView) popupView.findViewById(R.id.note_color4);
	note_color4.setOnClickListener(this);
	note_color5= (ImageView) popupView.findViewById(R.id.note_color5);
	note_color5.setOnClickListener(this);
	note_underline= (ImageView) popupView.findViewById(R.id.note_underline);
	note_underline.setOnClickListener(this);
	note_delete=(ImageView)popupView.findViewById(R.id.note_nocolor);
	note_delete.setOnClickListener(this);
	
	note_txt = (EditText) popupView.findViewById(R.id.note_txt);
	// Clearing here stops an earlier note's text from showing; noteDisplay refills it for an
	// existing item.
	note_txt.setText("");
	note_txt.requestFocus();
	note_txt.setFocusable(true);		
	int x=(device_width/2)/2;
    popupWindow.showAtLocation(popupView, Gravity.TOP, x, 100);
    reader.hideActionBarWithActionMode();
}

/**
 * Works like setSelectedNoteColor but repaints the highlight palette. Both write the same web view
 * fields, so the last palette used sets the index the other starts from when it opens with a null
 * id.
 */
private void setSelectedHighlightColor(int selected_highlight_color) {
	switch(selected_highlight_color){
    case 1 :
           reader.webview.selected_highlight_color=1;
           reader.webview.highlight_color=reader.webview.color_code1;
           color1.setBackgroundResource(R.drawable.highlights_color1_selected);
           color2.setBackgroundResource(R.drawable.highlights_color2);
           color3.setBackgroundResource(R.drawable.highlights_color3);
           color4.setBackgroundResource(R.drawable.highlights_color4);
           color5.setBackgroundResource(R.drawable.highlights_color5);
           hilight_underline.setBackgroundResource(R.drawable.underline);
           break;
                 
        case 2 :	 
           reader.webview.selected_highlight_color=2;
           reader.webview.highlight_color=reader.webview.color_code2;
           color1.setBackgroundResource(R.drawable.highlights_color1);
           color2.setBackgroundResource(R.drawable.highlights_color2_selected);
           color3.setBackgroundResource(R.drawable.highlights_color3);
           color4.setBackgroundResource(R.drawable.highlights_color4);
           color5.setBackgroundResource(R.drawable.highlights_color5);
           hilight_underline.setBackgroundResource(R.drawable.underline);
           break;
     
        case 3: 
           reader.webview.selected_highlight_color=3;
           reader.webview.highlight_color=reader.webview.color_code3;
           color1.setBackgroundResource(R.drawable.highlights_color1);
           color2.setBackgroundResource(R.drawable.highlights_color2);
           color3.setBackgroundResource(R.drawable.highlights_color3_selected);
           color4.setBackgroundResource(R.drawable.highlights_color4);
           color5.setBackgroundResource(R.drawable.highlights_color5);
           hilight_underline.setBackgroundResource(R.drawable.underline);
           break;
     
        case 4: 
            reader.webview.selected_highlight_color=4;
            reader.webview.highlight_color=reader.webview.color_code4;
            color1.setBackgroundResource(R.drawable.highlights_color1);
            color2.setBackgroundResource(R.drawable.highlights_color2);
            color3.setBackgroundResource(R.drawable.highlights_color3);
            color4.setBackgroundResource(R.drawable.highlights_color4_selected);
            color5.setBackgroundResource(R.drawable.highlights_color5);
            hilight_underline.setBackgroundResource(R.drawable.underline);
            break;
     
         case 5: 
             reader.webview.selected_highlight_color=5;
             reader.webview.highlight_color=reader.webview.color_code5;
             color1.setBackgroundResource(R.drawable.highlights_color1);
             color2.setBackgroundResource(R.drawable.highlights_color2);
             color3.setBackgroundResource(R.drawable.highlights_color3);
             color4.setBackgroundResource(R.drawable.highlights_color4);
             color5.setBackgroundResource(R.drawable.highlights_color5_selected);
             hilight_underline.setBackgroundResource(R.drawable.underline);
             break;
     
         case 6: 
            reader.webview.selected_highlight_color=6;
            reader.webview.highlight_color=reader.webview.color_underline;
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
