/*
 * Stand-in for com.sonyericsson.zoom.DynamicZoomControl (a zoom tutorial library with no served
 * package), written from its callers: it changes a ZoomState by zoom and pan steps, kept in bounds.
 */
package com.sonyericsson.zoom;

import android.content.Context;

public class DynamicZoomControl {
	private static final float MIN_ZOOM = 0.5f;
	private static final float MAX_ZOOM = 16f;

	private final ZoomState mState = new ZoomState();
	private AspectQuotient mAspectQuotient;
	private Context mContext;

	public void setmContext(Context context) {
		mContext = context;
	}

	public ZoomState getZoomState() {
		return mState;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		mAspectQuotient = aspectQuotient;
	}

	/**
	 * Multiplies the zoom by f, keeping the image point under (x, y) (shares of the view size)
	 * where it is.
	 */
	public void zoom(float f, float x, float y) {
		final float aq = mAspectQuotient.get();
		final float prevZoomX = mState.getZoomX(aq);
		final float prevZoomY = mState.getZoomY(aq);
		mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mState.getZoom() * f)));
		final float newZoomX = mState.getZoomX(aq);
		final float newZoomY = mState.getZoomY(aq);
		mState.setPanX(clampPan(mState.getPanX() + (x - .5f) * (1f / prevZoomX - 1f / newZoomX)));
		mState.setPanY(clampPan(mState.getPanY() + (y - .5f) * (1f / prevZoomY - 1f / newZoomY)));
		mState.notifyObservers();
	}

	/** Moves the image with a drag of (dx, dy) shares of the view size. */
	public void pan(float dx, float dy) {
		final float aq = mAspectQuotient.get();
		mState.setPanX(clampPan(mState.getPanX() - dx / mState.getZoomX(aq)));
		mState.setPanY(clampPan(mState.getPanY() - dy / mState.getZoomY(aq)));
		mState.notifyObservers();
	}

	private static float clampPan(float pan) {
		return Math.max(0f, Math.min(1f, pan));
	}
}
