/*
 * Shows the open document's outline as a list and jumps to the chosen entry. onCreate takes the
 * outline and document model from static getters on PDFReader and marks the first entry at or
 * after the saved current page. A tap on an entry with a valid page relaunches PDFReader on the
 * same file at that page. A tap on an entry without a page opens its URL in any app that views it.
 * The analytics session runs from onResume to onStop.
 */
package com.zendanor.bowker.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.reader.common.Utility;

import java.io.File;
import java.util.List;

import org.ebookdroid.common.settings.SettingsManager;
import org.ebookdroid.common.settings.books.BookSettings;
import org.ebookdroid.core.codec.OutlineLink;
import org.ebookdroid.core.models.DocumentModel;
import org.ebookdroid.ui.viewer.IActivityController;
import org.ebookdroid.ui.viewer.adapters.OutlineAdapter;
import org.emdev.ui.actions.ActionController;

/**
 * The Class TOCActivity.
 */
public class TOCActivity extends Activity implements
		android.widget.AdapterView.OnItemClickListener {

	/** The actions. */
	ActionController<TOCActivity> actions;

	/** The base. */
	IActivityController base;

	/** The document model. */
	DocumentModel documentModel;

	/** The list view. */
	ListView listView;

	/** The outline. */
	List<OutlineLink> outline;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Both values come from PDFReader's static state, so it must be filled before this
		// activity starts; the outline is iterated below with no null check.
		documentModel = PDFReader.getDocumentModel();
		outline = PDFReader.getTocList();
		setContentView(R.layout.toc);
		final BookSettings bookSettings = SettingsManager.getBookSettings();
		OutlineLink current = null;
		if (bookSettings != null) {
			// docIndex counts pages from zero while targetPage counts from one, hence the "- 1"
			// below. Example: docIndex 4 (page 5) with entries at pages 3, 5 and 9 gives 4 <= 2
			// false, then 4 <= 4 true, so the page 5 entry is picked.
			final int currentIndex = bookSettings.currentPage.docIndex;
			// Select the first outline entry that starts at or after the current page
			for (final OutlineLink item : outline) {
				if (currentIndex <= item.targetPage - 1) {
					current = item;
					break;
				}
			}
		}

		listView = (ListView) findViewById(R.id.toc_list);
		// current stays null when there are no book settings or no entry starts at or after the
		// current page.
		final OutlineAdapter adapter = new OutlineAdapter(this, outline, current);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Applies the brightness carried by the launching intent.
		Utility.setBrightness(this, getIntent());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View v,
			final int position, final long id) {
		gotoOutlineItem(position);
	}

	/**
	 * Goto outline item.
	 * 
	 * @param itemIdx
	 *            the item idx
	 */
	public void gotoOutlineItem(final int itemIdx) {
		// The adapter's item at the tapped position is cast to OutlineLink, so OutlineAdapter must
		// return its links from getItem.
		final OutlineLink link = (OutlineLink) listView.getAdapter().getItem(
				itemIdx);
		if (link != null) {
			// A targetPage of -1 marks an entry without a page, which falls through to the URL
			// branch.
			if (link.targetPage != -1) {
				final int pageCount = documentModel.getDecodeService()
						.getPageCount();
				// Valid pages run from 1 to pageCount inclusive. Any other page only shows a
				// toast, with 500 passed as its duration.
				if ((link.targetPage >= 1) && (link.targetPage <= pageCount)) {
					goTo(link.targetPage);
				} else {
					Toast
							.makeText(this, R.string.error_page_out_of_rande,
									500).show();
				}
			} else if (link.targetUrl != null) {
				// Hands the URL to whatever activity handles ACTION_VIEW for it.
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link.targetUrl));
				startActivity(intent);
			}
		}
	}

	/**
	 * Go to.
	 * 
	 * @param pageNo
	 *            the page no
	 */
	void goTo(final int pageNo) {
		// Reopens the same file, whose path the launching intent carries in the "bsafilepath"
		// extra.
		final File mainFile = new File(getIntent()
				.getStringExtra("bsafilepath"));
		System.out.println("bsafilepath ="
				+ getIntent().getStringExtra("bsafilepath"));
		final Uri uri = Uri.fromFile(mainFile);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setClass(this, PDFReader.class);
		// Converts back to a zero-based page. Example: targetPage 5 is sent as 4.
		intent.putExtra("com.zendanor.bowker.android.reader.pageno", pageNo - 1);
		startActivity(intent);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with endFlurry in onStop.
		FlurryImpl.startFlurry(TOCActivity.this);
		// Asks the window to turn the screen on while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryImpl.endFlurry(TOCActivity.this);
	}
}
