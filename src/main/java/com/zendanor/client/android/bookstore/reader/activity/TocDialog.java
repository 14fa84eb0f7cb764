/*
 * Full-screen dialog, pinned to the top, that lists the table of contents of the book held by
 * EPUBManager. A tap passes the row position to the reader as the chapter index, loads that page
 * and closes the dialog.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.TOCAdapter;
import com.zendanor.epub.vo.TOCItem;

import java.util.List;

/**
 * Dialog that shows the table of contents of the open book and loads the
 * chosen chapter.
 * 
 */
public class TocDialog extends Dialog implements AdapterView.OnItemClickListener {

	ListView listView;
	EPUPReader reader;
	TextView toc_header;

	public TocDialog(EPUPReader context) {
		super(context, R.style.epub_toc_dialog);
		// A transparent window background lets the inflated toc layout draw its own background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		reader = context;
		setView();
	}

	private void setView() {
		View view = LayoutInflater.from(reader).inflate(R.layout.toc, null);
		setContentView(view);
		// Runs after setContentView so the window fills the screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.TOP);

		// The returned instance is not kept.
		BookstoreClient.getInstance(reader);
		listView = (ListView) findViewById(R.id.toc_list);
		toc_header = (TextView) findViewById(R.id.title);
		Typeface headFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
		toc_header.setTypeface(headFont);

		// Needs a book already open in EPUBManager, or getEPub has nothing to read the contents
		// from.
		List<TOCItem> tocItems = EPUBManager.getInstance().getEPub().getTableOfContents().getItems();
		TOCAdapter adapter = new TOCAdapter(getContext(), tocItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used unchanged as the chapter index; for example, row 3 loads
		// chapter 3. The index is set before the page loads.
		reader.setChapterIndex(position);
		reader.loadBookPage(position);
		dismiss();
	}
}
