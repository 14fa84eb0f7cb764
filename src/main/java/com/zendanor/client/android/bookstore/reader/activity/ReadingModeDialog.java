/*
 * Shows a dialog listing three reading modes and applies the chosen one to the reader. Tapping a
 * row stores its mode number in the static selected_position; pressing save writes that number to
 * the reader's EPUBManager, dismisses the dialog, then calls setLastConfiguration and init on the
 * reader in that order. While nothing has been chosen, save only closes the dialog.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.R;

import java.util.ArrayList;

public class ReadingModeDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    ArrayList<String> fonts;
    EPUPReader reader;
    ReadingModeAdapter adapter;
    private TextView fontheader;
    ListView listView;
    Button save;
    /**
     * Static, so a choice outlives this dialog and is still set when the next one opens; its
     * initial 0 stands for no choice.
     */
    public static int selected_position;

    public ReadingModeDialog(EPUPReader context) {
        super(context, R.style.epub_font_dialog);
        this.reader = context;
        // List order fixes the mode numbers: Vertical is 1, Horizontal 2, Two Page 3, matching
        // ReaderConstants.
        fonts = new ArrayList<String>(3);
        fonts.add("Vertical Mode");
        fonts.add("Horizontal Mode");
        fonts.add("Two Page Mode");
        setView();
    }

    private void setView() {
        View contentView = LayoutInflater.from(reader).inflate(R.layout.reading_mode, null);
        setContentView(contentView);
        fontheader = (TextView) findViewById(R.id.read_mode_header);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        fontheader.setTypeface(tf);
        listView = (ListView) findViewById(R.id.read_mode_list);
        listView.setOnItemClickListener(this);

        adapter = new ReadingModeAdapter();
        listView.setAdapter(adapter);
        save = (Button) findViewById(R.id.read_mode_save);
        save.setOnClickListener(this);
        this.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.read_mode_save) {
            // With no row chosen, save leaves the reader mode unchanged.
            if (selected_position == 0) {
                this.dismiss();
                return;
            }
            // The new mode is stored in the manager before the reader is reconfigured and
            // reinitialised.
            reader.manager.setReaderMode(selected_position);
            this.dismiss();
            reader.setLastConfiguration();
            reader.init();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
        // reader modes start at 1
        selected_position = pos + 1;

    }

    class ReadingModeAdapter extends BaseAdapter {
        public ReadingModeAdapter() {
        }

        @Override
        public int getCount() {
            return fonts != null ? fonts.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return fonts != null ? fonts.get(arg0) : null;
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0; onItemClick relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            // Inflates a new row for each call, ignoring the recycled view, and loads the typeface
            // from assets each time.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fonts_item, null);
            TextView tv = (TextView) v.findViewById(R.id.fonts_text);
            tv.setText(fonts.get(pos));
            tv.setTextColor(parent.getContext().getResources().getColor(R.color.toc_content));
            Typeface tf = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/arial.ttf");
            tv.setTypeface(tf);

            return v;
        }

    }

}
