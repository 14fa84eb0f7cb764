/*
 * Base class for page sources shown by PDFPixelView: subclasses navigate pages, report page size
 * and render page patches into bitmaps. It holds one observer, and notifyPageNavigation sends it
 * status 1 when one is registered.
 */
package com.zendanor.client.android.reader.view;

import android.graphics.Bitmap;

public abstract class PDFViewAdapter {
	
	public interface PdfViewObserver{
		public void update(int status);
	}
	
	/**
	 * Only one observer; registering replaces the previous one.
	 */
	protected PdfViewObserver observer;
	
	public void registerObserver(PdfViewObserver obServer){
		this.observer = obServer;
	}
	
	public void unRegisterObserver(){
		this.observer = null;
	}
	
	
	public abstract float getCurrentPageWidth();

	public abstract float getCurrentPageHeight();

	public abstract int getPageNumber();

	public abstract void moveFirst();

	public abstract void moveNext();

	public abstract void movePrevious();
	
	public abstract void movePage(int pageNubmer);

	public abstract void moveLast();
	
	public abstract void render(Bitmap bm, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH);
	
	public abstract void highlight();
	
	public abstract void search();
	
	public abstract void addNotes();
	
	public abstract void destory();
	
	public void fitScreen(){
		this.notifyPageNavigation();
	}
	
	public void notifyPageNavigation(){
		if(this.observer!=null){
			this.observer.update(1);
		}
	}
	
}
