/*
 * Lists the open book's table of contents and, on a tap, starts the reader at that entry and
 * finishes itself, so going back skips this screen.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.TOCAdapter;
import com.zendanor.epub.vo.TOCItem;

import java.util.List;

public class TOCActivity extends Activity implements AdapterView.OnItemClickListener{
	ListView listView;
	protected ServiceClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toc);
		this.client = BookstoreClient.getInstance(this);
		listView = (ListView) findViewById(R.id.toc_list);
		List<TOCItem> items = EPUBManager.getInstance().getEPub().getTableOfContents().getItems();
		TOCAdapter adapter = new TOCAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, EPUPReader.class);
		// Passes the shelf item held by ReaderActivity on under this key.
		intent.putExtra("com.zendanor.aspen.android.bookstore.reader.catalog", ReaderActivity.getShelfItem());
		System.out.println("Position::"+position);
		// The raw list position is sent as chapter_index, with no mapping through the table of
		// contents.
		intent.putExtra("chapter_index", position);
        startActivity(intent);
        finish();

	}


	@Override
	protected void onResume() {
		super.onResume();
	}


}
