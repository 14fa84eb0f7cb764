/*
 * Custom view that, when the show flag is on, paints a horizontal progress bar centred vertically
 * in the view. The bar is a stroked outline inset by PADDING on both sides, with a green fill
 * whose width comes from the min/max progress pair. Setting the min value triggers a redraw, while
 * the other setters only store their values.
 */
package com.zendanor.client.android.bookstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BookView extends View{

	private Bitmap cover;
	private int maxDownloadProgress;
	private int minDownloadProgress;
	private boolean showDownloadProgressView;

	/**
	 * Horizontal inset in pixels on each side of the bar; the fill starts one pixel further in.
	 */
	private static final int PADDING=10;
	private int downloadProgressbarHeight=10;

	public BookView(Context con){
		super(con);
	}

	public BookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
	}
	

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(showDownloadProgressView){
			int right=getWidth()-PADDING;
			int left=PADDING;
			int top=(getHeight()/2)-(downloadProgressbarHeight/2);
			int bottom=(getHeight()/2)+(downloadProgressbarHeight/2);
			Paint paint=new Paint();
			paint.setColor(Color.rgb(191, 93, 19));
			paint.setStyle(Paint.Style.STROKE);
			RectF rect=new RectF(left,top,right,bottom);
			canvas.drawRect(rect, paint);
			// Default fill is the full width when a maximum is set, otherwise a zero-width bar at
			// PADDING+1; equal min and max keep this default.
			int progressWidth=(maxDownloadProgress!=0)?right:PADDING+1;
			if(minDownloadProgress!=maxDownloadProgress){
				// Width scales the ratio against right rather than against the bar length: for a
				// view 200 wide, right is 190, so min 50 of max 100 gives 50 percent and a fill
				// ending at 95.
				float progress= ((float)minDownloadProgress/(float)maxDownloadProgress)*100;
				progressWidth=(int) ((progress/100)*(right));
				System.out.println("Download Percentage :-"+progress+" XY "+progressWidth);
			}
			Paint progresspaint=new Paint();
			progresspaint.setColor(Color.GREEN);
			progresspaint.setStyle(Paint.Style.FILL);
			RectF progressrect=new RectF(PADDING+1,top+1,progressWidth,bottom);
			canvas.drawRect(progressrect, progresspaint);
		}
	}

	public int getMaxDownloadProgress() {
		return maxDownloadProgress;
	}

	public void setMaxDownloadProgress(int maxDownloadProgress) {
		this.maxDownloadProgress = maxDownloadProgress;
	}

	public int getMinDownloadProgress() {
		return minDownloadProgress;
	}

	public void setMinDownloadProgress(int minDownloadProgress) {
		this.minDownloadProgress = minDownloadProgress;
		invalidate();
	}

	public boolean isEnableDownloadProgress() {
		return showDownloadProgressView;
	}

	public void setShowDownloadProgressView(boolean enableDownloadProgress) {
		this.showDownloadProgressView = enableDownloadProgress;
	}

	public Bitmap getCover() {
		return cover;
	}

	public void setCover(Bitmap cover) {
		this.cover = cover;
	}	

	public boolean isShowDownloadProgressView() {
		return showDownloadProgressView;
	}
}
