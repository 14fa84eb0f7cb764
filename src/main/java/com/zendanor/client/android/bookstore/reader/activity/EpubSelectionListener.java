/*
 * Sets the callbacks a selection list uses to delete an item by class id, type and text, to
 * navigate with a string map, and to jump to a table-of-contents chapter. It also holds shared
 * constants: tag strings for controls, hex colour codes for highlights, and view resource ids.
 * Interface fields are implicitly public, static and final.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.bookstore.reader.R;

import java.util.HashMap;

public interface EpubSelectionListener {

	public static String search_bar = "search";
	public static String search_button = "search_notebook";
	public static String sync_button = "sync";
	public static String color_underline = "underline";
	public static String edit_button = "edit";
	public static String delete_button = "delete";
	public static String cancel_button = "cancel";

	public static String color_code_blue = "#78b4f3";
	public static String color_code_green = "#91ec88";
	public static String color_code_yellow = "#ffff55";
	public static String color_code_red = "#ff5b3b";
	public static String color_code_voilet = "#dfbdf9";
	public static String color_all = "all_color";
	/**
	 * Keys for the onNavigate map; the SELECTION_ID value "classId" matches the id passed to
	 * onDelete.
	 */
	public static String OPF_ID = "opfId";
	public static String SELECTION_TYPE = "selectionType";
	public static String SELECTION_TEXT = "selectionText";
	public static String SELECTION_ID = "classId";
	public static String SELECTION_PERCENTAGE = "selectionPercentage";

	public void onDelete(Integer classId, int selectionType,
			String selectionText);

	public void onNavigate(HashMap<String, String> map);

	/**
	 * View ids from the generated R class, for the five colour swatches, underline and all-colours
	 * controls.
	 */
	public static int VIEW_COLOR_CODE1 = R.id.hilight_color1;
	public static int VIEW_COLOR_CODE2 = R.id.hilight_color2;
	public static int VIEW_COLOR_CODE3 = R.id.hilight_color3;
	public static int VIEW_COLOR_CODE4 = R.id.hilight_color4;
	public static int VIEW_COLOR_CODE5 = R.id.hilight_color5;
	public static int VIEW_COLOR_CODE6 = R.id.hilight_underline;
	public static int VIEW_COLOR_CODE7 = R.id.hilight_color_all;

	public static int VIEW_EDIT_BUTTON = R.id.editbutton;
	public static int VIEW_DELETE_BUTTON = R.id.deletebutton;
	public static int VIEW_CANCEL_BUTTON = R.id.cancelbutton;

	public void onNavigateTOC(int chapterNumber);

}
