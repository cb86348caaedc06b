/*
 * Works on PhotoView's fields: onScroll changes dragOffset, which PhotoView judges when the finger
 * lifts, and onFling pages directly.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps go to the view's listener; drags move the photo strip and flings page it.
 */
final class PhotoGestureListener extends GestureDetector.SimpleOnGestureListener {
	final PhotoView view;

	PhotoGestureListener(PhotoView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true keeps the detector reporting scrolls and flings for this gesture.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (view.listener != null) {
			view.listener.onTouchAt((int) e.getX(), (int) e.getY());
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		// dx is the previous position minus the current one, so a rightward drag gives a negative
		// dx and increases dragOffset.
		view.dragOffset -= (int) dx;
		view.invalidate();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		// Only a mostly horizontal fling pages. A leftward fling (vx < 0) moves to the next photo.
		if (Math.abs(vx) > Math.abs(vy)) {
			view.page(vx < 0 ? 1 : -1);
		}
		return true;
	}
}
