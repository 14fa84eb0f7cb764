/*
 * Stand-in for com.sonyericsson.zoom.AspectQuotient (a zoom tutorial library with no served
 * package): the image's aspect ratio divided by the view's, observed by the view that draws it.
 */
package com.sonyericsson.zoom;

import java.util.Observable;

public class AspectQuotient extends Observable {
	private float mAspectQuotient = 1f;

	public float get() {
		return mAspectQuotient;
	}

	public void updateAspectQuotient(float viewWidth, float viewHeight, float imageWidth,
			float imageHeight) {
		final float quotient = (imageWidth / imageHeight) / (viewWidth / viewHeight);
		if (quotient != mAspectQuotient) {
			mAspectQuotient = quotient;
			setChanged();
		}
	}
}
