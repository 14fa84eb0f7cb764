/*
 * Stand-in for com.sonyericsson.zoom.ImageZoomView (a zoom tutorial library with no served
 * package), written from its callers: draws a bitmap at the zoom and pan of a ZoomState.
 */
package com.sonyericsson.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends View implements Observer {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mRectDst = new RectF();
	private final AspectQuotient mAspectQuotient = new AspectQuotient();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAspectQuotient.addObserver(this);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		calculateAspectQuotient();
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	public AspectQuotient getAspectQuotient() {
		return mAspectQuotient;
	}

	/** Where the image is drawn, in view pixels. */
	private RectF getImageRect() {
		final float aq = mAspectQuotient.get();
		final float w = getWidth() * mState.getZoomX(aq);
		final float h = getHeight() * mState.getZoomY(aq);
		final float left = getWidth() / 2f - mState.getPanX() * w;
		final float top = getHeight() / 2f - mState.getPanY() * h;
		mRectDst.set(left, top, left + w, top + h);
		return mRectDst;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null && mState != null) {
			canvas.drawBitmap(mBitmap, null, getImageRect(), mPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		calculateAspectQuotient();
	}

	public void update(Observable observable, Object data) {
		invalidate();
	}

	private void calculateAspectQuotient() {
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
			mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mBitmap.getWidth(),
					mBitmap.getHeight());
			mAspectQuotient.notifyObservers();
		}
	}
}
