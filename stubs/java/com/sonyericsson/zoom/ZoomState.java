/*
 * Stand-in for com.sonyericsson.zoom.ZoomState (a zoom tutorial library with no served package),
 * written from ImageFullScreen's calls: an Observable holding zoom and the pan point.
 */
package com.sonyericsson.zoom;

import java.util.Observable;

/**
 * Zoom 1 fits the whole image in the view; pan (0..1 on each axis) is the point of the image
 * shown at the view's centre.
 */
public class ZoomState extends Observable {
	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getZoom() {
		return mZoom;
	}

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	/** Zoom along x as a share of the view width the image takes. */
	public float getZoomX(float aspectQuotient) {
		return mZoom * Math.min(1f, aspectQuotient);
	}

	/** Zoom along y as a share of the view height the image takes. */
	public float getZoomY(float aspectQuotient) {
		return mZoom * Math.min(1f, 1f / aspectQuotient);
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}
}
