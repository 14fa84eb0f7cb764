/*
 * Stand-in for com.sonyericsson.zoom.PinchZoomListener (a zoom tutorial library with no served
 * package), written from its callers: one finger pans, two fingers pinch-zoom about their midpoint.
 */
package com.sonyericsson.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PinchZoomListener implements View.OnTouchListener {
	private final int mTouchSlop;
	private DynamicZoomControl mZoomControl;
	private float mX, mY, mDownX, mDownY, mSpan;
	private boolean mPanning;

	public PinchZoomListener(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setZoomControl(DynamicZoomControl control) {
		mZoomControl = control;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mX = event.getX();
			mDownY = mY = event.getY();
			mPanning = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mSpan = span(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger left on the screen carries on panning from where it is
			final int kept = event.getActionIndex() == 0 ? 1 : 0;
			mX = event.getX(kept);
			mY = event.getY(kept);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				final float span = span(event);
				if (mSpan > 0 && span > 0) {
					mZoomControl.zoom(span / mSpan,
							(event.getX(0) + event.getX(1)) / 2 / v.getWidth(),
							(event.getY(0) + event.getY(1)) / 2 / v.getHeight());
				}
				mSpan = span;
			} else {
				final float x = event.getX(), y = event.getY();
				if (!mPanning && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
					mPanning = true;
				}
				if (mPanning) {
					mZoomControl.pan((x - mX) / v.getWidth(), (y - mY) / v.getHeight());
					mX = x;
					mY = y;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
