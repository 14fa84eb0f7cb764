/*
 * ImageView that draws a cover bitmap fitted into the view and, over it, either a waiting label or
 * a download percentage with an animated frame taken from the download array. init creates a
 * Handler and loads the default cover bitmap, so the cover is never null after construction or
 * after setCover. The setters for waiting, progress and the show flag each invalidate. While the
 * progress view is shown, each onDraw posts another invalidate 350 ms later, which keeps the
 * animation running. Text and frame positions shift slightly depending on
 * BaseActivity.config_change.
 */
package com.zendanor.client.android.bookstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.activity.BaseActivity;

public class CoverAd extends ImageView {
	/**
	 * Frame index shared by every instance because it is static, so several covers showing
	 * progress advance the same counter.
	 */
	static int count=0;

	int cover_width;
	int cover_height;

	int contanier_width;
	int contanier_height;

	float aspect_ratio;
	private Bitmap cover;
	private int maxDownloadProgress;
	private int minDownloadProgress;
	private boolean showDownloadProgressView;
	Handler handler;

	int download[]={R.drawable.progress_one,R.drawable.progress_two,
			R.drawable.progress_three,R.drawable.progress_four,
			R.drawable.progress_five,R.drawable.progress_6,
			R.drawable.progress_7,R.drawable.progress_8,
			R.drawable.progress_9,R.drawable.progress_10,
			R.drawable.progress_11,R.drawable.progress_12,
			R.drawable.progress_13,R.drawable.progress_14,
			R.drawable.progress_15,R.drawable.progress_16};
	
	private boolean waiting;
	/**
	 * onDraw uses containerWidth and containerHeight as the cover's source size, and the view's
	 * own getWidth and getHeight as the box it must fit into.
	 */
	private int containerHeight;
	private int containerWidth;

	/**
	 * Copy of the value passed to setAlpha; any positive value makes onDraw draw through a
	 * filtering paint at this alpha.
	 */
	private int alpha;

	public int getContainerHeight() {
		return containerHeight;
	}

	public void setContainerHeight(int containerHeight) {
		this.containerHeight = containerHeight;
	}

	public int getContainerWidth() {
		return containerWidth;
	}

	public void setContainerWidth(int containerWidth) {
		this.containerWidth = containerWidth;
	}

	public CoverAd(Context context) {
		super(context);
		init();
	}

	public CoverAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public CoverAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
	}
	private void init() {
		handler=new Handler();
		cover=BitmapFactory.decodeResource(getResources(), R.drawable.store_deafult_book);
		}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(18);
		paint.setTypeface(Typeface.SANS_SERIF);
		Rect outRect=new Rect();
		getDrawingRect(outRect);
		RectF r=new RectF();
		cover_width=getContainerWidth();
		cover_height=getContainerHeight();
		contanier_width=getWidth();
		contanier_height=getHeight();
		// The fit keeps the source aspect ratio. For a 200 by 300 source in a 100 by 300 view, the
		// width clamps to 100 and the height becomes 150, and a second clamp on height follows
		// only if that still overflows. A zero source height makes the float ratio infinite or
		// NaN.
		aspect_ratio=(float)cover_width/(float)cover_height;
		if(cover_width>contanier_width){
			cover_width=contanier_width;
			cover_height=(int) (contanier_width/aspect_ratio);
			if(cover_height>contanier_height){
				cover_height=contanier_height;
				cover_width=(int)(aspect_ratio*contanier_height);
			}
		}else if(cover_height>contanier_height){
			cover_height=contanier_height;
			cover_width=(int)(aspect_ratio*contanier_height);
		}
		// The scaled cover is centred horizontally and aligned to the bottom of the view; in the
		// 100 by 150 example inside a 100 by 300 view, its top lands at 150.
		r.left=(contanier_width-cover_width)/2;
		r.right=contanier_width-(cover_width-contanier_width)/2;
		r.top=contanier_height-cover_height;
		r.bottom=contanier_height;
		if(alpha>0){
			Paint bitMapPaint=new Paint(Paint.FILTER_BITMAP_FLAG);
			bitMapPaint.setAlpha(alpha);
			Bitmap scaled=Bitmap.createScaledBitmap(cover,cover_width, cover_height,false);
			canvas.drawBitmap(scaled,r.left,r.top, bitMapPaint);
		}else{
			// createScaledBitmap throws for non-positive sizes, for example when no source size
			// was set, and this branch swallows that so the overlays still draw without a cover.
			try{
				Bitmap scaled=Bitmap.createScaledBitmap(cover,cover_width, cover_height,false);
				canvas.drawBitmap(scaled, r.left, r.top, null);
			}catch(Exception e){	
			}
		}
		if(!BaseActivity.config_change)
		{
			if(waiting){
				canvas.drawText(getResources().getString(R.string.waiting),(getWidth()/3)-6,getHeight()/2, paint);
			}
			if(showDownloadProgressView){
				canvas.drawText(minDownloadProgress+"%",(getWidth()*40/94),getHeight()/2-4, paint);
				// The wrap test resets at length minus one, so the frames cycle through indices 0
				// to 14 of the 16-entry array.
				if(count>=download.length-1)count=0;
				try{
					canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),download[count++]),
							(getWidth()/4)+2, getHeight()/3+11, paint);
				}catch (Exception e) {
					e.printStackTrace();
				}
				// redraw periodically to animate the progress frames
				Runnable run=new Runnable() {					
					@Override
					public void run() {
						invalidate();
					}
				};
				// Posting from onDraw schedules the next frame. The loop ends after the show flag
				// is cleared, because later draws post nothing new.
				handler.postDelayed(run, 350);
			}
		}

		if(BaseActivity.config_change)
		{
			if(waiting){
				canvas.drawText(getResources().getString(R.string.waiting),(getWidth()/3),getHeight()/2, paint);
			}
			if(showDownloadProgressView){
				canvas.drawText(minDownloadProgress+"%",(getWidth()*40/90),getHeight()/2 - 4, paint);
				if(count>=download.length-1)count=0;
				try{
					canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),download[count++]),
							(getWidth()/4)+12, getHeight()/3+11, paint);
				}catch (Exception e) {
					e.printStackTrace();
				}
				Runnable run=new Runnable() {					
					@Override
					public void run() {
						invalidate();
					}
				};
				handler.postDelayed(run, 350);
			}
		}
	}
	public void setCover(Bitmap cover){
		// A null cover falls back to the default resource bitmap, so onDraw's scaling always has a
		// bitmap to work with.
		this.cover=cover==null? BitmapFactory.decodeResource(getResources(), R.drawable.store_deafult_book):cover;
		invalidate();
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		super.setAlpha(alpha);
	}

	public int getMaxDownloadProgress() {
		return maxDownloadProgress;
	}
	public void setMaxDownloadProgress(int maxDownloadProgress) {
		this.maxDownloadProgress = maxDownloadProgress;
		invalidate();
	}

	/**
	 * @param waiting the waiting to set
	 */
	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
		invalidate();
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
		invalidate();
	}
	public boolean isShowDownloadProgressView() {
		return showDownloadProgressView;
	}
}
