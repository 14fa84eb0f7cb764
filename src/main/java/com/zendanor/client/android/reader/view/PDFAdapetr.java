/*
 * Adapts a MuPDFCore document to PDFViewAdapter. It keeps a zero-based page index but reports
 * one-based page numbers. Each navigation method changes the index and calls move, which loads
 * that page, caches its size and notifies the observer. Rendering goes straight to the core.
 */
package com.zendanor.client.android.reader.view;

import android.graphics.Bitmap;

import com.artifex.mupdf.MuPDFCore;

public class PDFAdapetr extends PDFViewAdapter {

	private float pageWidth;
	private float pageHeight;
	private int pageNumber;
	private MuPDFCore mupdf;

	@Override
	public float getCurrentPageWidth() {
		return pageWidth;
	}

	@Override
	public float getCurrentPageHeight() {

		return pageHeight;
	}

	public PDFAdapetr(MuPDFCore mupdf) {
		this.mupdf = mupdf;
	}

	@Override
	public int getPageNumber() {
		// The stored index is zero-based, so index 0 is reported as page 1.
		return pageNumber + 1;
	}

	@Override
	public void moveFirst() {
		pageNumber = 0;
		move();
		
	}

	private void move() {
		mupdf.gotoPageInternal(pageNumber);
		// Sizes are truncated to whole units before being stored as floats.
		pageWidth = (int) mupdf.getPageWidth();
		pageHeight = (int) mupdf.getPageHeight();
		this.notifyPageNavigation();

	}

	@Override
	public void moveNext() {
		System.out.println("Page No " + pageNumber + " count "
				+ mupdf.getPageCount());
		// Advances only while below the last index, so on the final page nothing moves and no
		// notification is sent.
		if (pageNumber < mupdf.getPageCount() - 1) {
			pageNumber++;
			move();
		}
	}

	@Override
	public void movePrevious() {
		System.out.println("Page No " + pageNumber);
		if (pageNumber > 0) {
			pageNumber--;
			move();
		}

	}

	@Override
	public void moveLast() {
		pageNumber = mupdf.getPageCount() - 1;
		move();
	}

	@Override
	public void render(Bitmap bm, int pageW, int pageH, int patchX, int patchY,
			int patchW, int patchH) {
		mupdf.drawPage(bm, pageW, pageH, patchX, patchY, patchW, patchH);

	}

	@Override
	public void highlight() {

	}

	@Override
	public void search() {

	}

	@Override
	public void addNotes() {

	}

	@Override
	public void destory() {

	}

	@Override
	public void movePage(int pageNumber) {
		// Accepts numbers from 1 to the page count: movePage(3) stores index 2, while 0 or
		// anything above the count is ignored.
		if (pageNumber > 0 && pageNumber <= mupdf.getPageCount()) {
			this.pageNumber = pageNumber - 1;
			move();
		}
		
	}

}
