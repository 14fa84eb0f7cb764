/*
 * Bottom-anchored dialog whose seek bar spans every page of the book, numbered straight through
 * all chapters. seekbarSetup turns the reader's chapter and in-chapter page into one flat index
 * with getBookCurrentPage. Releasing the thumb runs findChapterAndPage, which turns the flat index
 * back into a chapter and page and loads it in the reader. The two arrow icons move the bar by one
 * and turn the reader's page. enableNextPage and enablePreviousPage grey the arrows out at either
 * end of the range.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;

import java.util.List;

/**This is a Horizontal goto Dialog 
 * It lets the user jump to a page of the book with a seek bar.
 */
public class HorizontalGoToDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
,DialogInterface.OnCancelListener{

	public SeekBar seekBar;
	private Button prev, next;
	EPUPReader reader;
	private ImageView nextPage, previousPage;
	private TextView seekbarStatus, pgNo;
	private int totalpage, totalchapter;
	private EPUBManager manager;
	private ServiceClient client;




	@SuppressWarnings("deprecation")
	public HorizontalGoToDialog(EPUPReader context) {
		super(context, R.style.reader_goto_dialog);
		this.reader = context;
		setView();
	}


	private void setView() {
		// manager is null here because the constructor is the only caller, so it is always
		// fetched; it supplies the book totals, while the per-chapter page lists come from
		// reader.manager.
		client = BookstoreClient.getInstance(reader);
		if (manager == null)
			manager = EPUBManager.getInstance();

		setContentView(R.layout.epub_horizontal_goto);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setBackgroundDrawable(reader.getResources().getDrawable(R.drawable.actionbar_bg));
		
		// Cancelling (back key or outside touch) simply dismisses the dialog.
		setOnCancelListener(this);
		seekBar = (SeekBar) this.findViewById(R.id.goto_seekbar);
		nextPage = (ImageView) this.findViewById(R.id.icon_last_page);
		previousPage = (ImageView) this.findViewById(R.id.icon_first_page);
		pgNo = (TextView) this.findViewById(R.id.goto_page);

		nextPage.setOnClickListener(this);
		previousPage.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);

		seekbarSetup();
	}



	public void seekbarSetup() {
		totalchapter = manager.getChaptersCount();
		totalpage = manager.getBookPageCount();
		// The maximum is totalpage - 1 so progress is a zero-based page index: a 120-page book
		// gives 0..119.
		seekBar.setMax(totalpage - 1);
		int page =getBookCurrentPage();
		seekBar.setProgress(page);

		enableNextPage(page);
		enablePreviousPage(page);
	}




	/**
	 * Adds the page counts of every chapter before the current one, then the page within the
	 * chapter: with counts [10, 8], chapter 1 and page 3 this gives 10 + 3 = 13. With no page
	 * list, only the in-chapter page is counted.
	 */
	public int getBookCurrentPage() {
		int pagescount = 0;
		List<Integer> pageCountList = reader.manager.getPageCountList();
		int chapterindex = reader.manager.getChapterindex();
		for (int i = 0; i < chapterindex; i++) {
			if (pageCountList == null)
				continue;
			else {
				int chapterpages = (pageCountList.get(i)).intValue();
				pagescount += chapterpages;
			}
		}
		pagescount += reader.manager.getCurrentpage();
		return pagescount;
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The jump happens only when the thumb is released, because onProgressChanged is empty and
	 * intermediate positions load nothing.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		int value = seekBar.getProgress();
		updateChanges(value);

	}


	@Override
	public void onClick(View v) {
		// The reader turns its own page here, so the bar and arrow states are advanced by hand
		// rather than through findChapterAndPage.
		if (v.getId() == R.id.icon_last_page) {
			int value = seekBar.getProgress();
			seekBar.setProgress(value + 1);
			enableNextPage(value + 1);
			enablePreviousPage(value + 1);
			reader.nextPage();
		} else if (v.getId() == R.id.icon_first_page) {
			int value = seekBar.getProgress();
			seekBar.setProgress(value - 1);
			enableNextPage(value - 1);
			enablePreviousPage(value - 1);
			reader.previousPage();
		}
	}

	void updateChanges(int value) {
		enableNextPage(value);
		enablePreviousPage(value);
		findChapterAndPage(value);
	}

	/**
	 * Inverse of getBookCurrentPage. With counts [10, 8] and value 13, the running total first
	 * exceeds 13 at chapter 1, the earlier total of 10 is restored, and page 13 - 10 = 3 of
	 * chapter 1 is loaded.
	 */
	public void findChapterAndPage(int value) {
		int chapterindex;
		int pagecount, chapterpages, currentpage, currentbookpage;
		pagecount = currentpage = currentbookpage = chapterpages = 0;
		List<Integer> pageCountList = reader.manager.getPageCountList();
		for (int i = 0; i < pageCountList.size(); i++) {
			chapterpages = (pageCountList.get(i)).intValue();
			pagecount += chapterpages;
			// The strict comparison sends a chapter-boundary value into the next chapter: with
			// [10, 8], value 10 gives chapter 1, page 0.
			if (pagecount > value) {
				currentbookpage = i;
				pagecount -= chapterpages;
				break;
			}
		}
		currentpage = value - pagecount;
		chapterindex = currentbookpage;
		// The manager's chapter index is updated before the page is loaded.
		reader.manager.setChapterindex(chapterindex);
		reader.loadBookPage(chapterindex, currentpage);
	}

	void updateSeekbarText() {
		int curChapter = reader.getChapterIndex();
		// Sets progress to the chapter index, not to the flat page index that the other methods
		// use.
		seekBar.setProgress(curChapter);
	}

	void enableNextPage(int value) {
		// Only the last index, totalpage - 1, disables the forward arrow.
		if (value == totalpage - 1) {
			nextPage.setEnabled(false);
		} else {
			nextPage.setEnabled(true);
		}
	}

	void enablePreviousPage(int value) {
		if (value == 0) {
			previousPage.setEnabled(false);
		} else {
			previousPage.setEnabled(true);
		}
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		if (Logger.isDebugLevel())
			Logger.debug(this.getClass(), "Inside GoToDialog onCancel");
		dismiss();
		
	}

}
