/*
 * Lists every pdf and epub file found under /sdcard. onCreate starts the SearchBook task, which
 * walks the tree off the UI thread while a progress dialog is shown; onPostExecute then dismisses
 * the dialog and binds the collected paths to the list. Tapping a row does nothing.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestReader extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Filled by the background walk and read by updateAdapter only after the task has finished.
	 */
	private List<String> booksPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.test_reader_list);
		listView = (ListView) findViewById(R.id.epub_test_reader_list);
		listView.setOnItemClickListener(this);
		booksPath = new ArrayList<>();
		new SearchBook().execute();
		super.onCreate(savedInstanceState);
	}

	class SearchBook extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(TestReader.this, "Searching ...", null);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A recursive walk from a fixed root, so it covers every readable subfolder.
			findEpub(new File("/sdcard"));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
			updateAdapter();
		}

	}

	private void findEpub(File root) {
		File[] files = root.listFiles();
		// listFiles returns null for an unreadable folder or a non-folder; that branch is skipped.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				findEpub(f);
			} else {
				// The suffix checks are case-sensitive, so a name like BOOK.PDF is not listed.
				if (f.isFile() && f.getName().endsWith(".pdf")) {
					booksPath.add(f.getAbsolutePath());
				}
				if (f.isFile() && f.getName().endsWith(".epub")) {
					booksPath.add(f.getAbsolutePath());
				}
			}
		}
	}

	public void updateAdapter() {
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, booksPath));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
