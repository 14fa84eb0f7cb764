/*
 * Gesture listener for the reader that turns horizontal flings into page turns and confirmed
 * single taps into toggling the action bar. Vertical flings and horizontal scrolls are only
 * logged, and every other callback declines the event.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zendanor.android.commons.log.Logger;

/**
 * Class Description:- This is a class to provide horizontal navigation.
 * 
 */
public class HorizontalNavigation implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {

	protected View onTouchView;

	/**
	 * Travel is in pixels and velocity in pixels per second, as GestureDetector reports them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	private EPUPReader reader;

	public HorizontalNavigation(EPUPReader base) {

		reader = base;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Horizontal checks run first, so a diagonal fling with enough sideways travel turns a
		// page: from x 400 to x 250 is 150 > 100, and at 300 px/s that calls nextPage.
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// right to left swipe
			if (Logger.isInfoLevel())
				Logger.info(ReaderBase.class, " Swipe Left ");

			reader.nextPage();

		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// left to right swipe

			if (Logger.isInfoLevel())
				Logger.info(ReaderBase.class, " Swipe Right ");

			reader.previousPage();

		} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			// down to up swipe
			if (Logger.isInfoLevel())
				Logger.info(ReaderBase.class, " Swipe Up ");

		} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			// up to down swipe

			if (Logger.isInfoLevel())
				Logger.info(ReaderBase.class, " Swipe Down ");

		}
		// returning true to indicate that the event is handled.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Both values measure horizontal travel, whatever the names say; they only drive log
		// lines.
		final int FROM_BOTTOM = (int) (e1.getX() - e2.getX());
		final int FROM_TOP = (int) (e2.getX() - e1.getX());
		int SCROLL_MAX_LENGTH = 20;
		if (FROM_BOTTOM > SCROLL_MAX_LENGTH) {
			if (Logger.isInfoLevel())
				Logger.info(ReaderBase.class, " Scroll Up ");

		} else if (FROM_TOP > SCROLL_MAX_LENGTH) {
			if (Logger.isInfoLevel())
				Logger.info(ReaderBase.class, " Scroll Down ");
		}
		// Scrolls are not consumed, so the view still handles them.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	/**
	 * GestureDetector sends this only when no second tap follows, so a double tap does not toggle
	 * the action bar.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		this.reader.showOrHideActionBarWithActionMode();
		return true;
	}
}
