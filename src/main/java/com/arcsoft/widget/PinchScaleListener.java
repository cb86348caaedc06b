/*
 * Turns pinch gestures into zooming of the flipper's current page. onScaleBegin stores the pinch
 * focus in flipper.touchPoint. Each onScale unprojects that stored point onto the page plane and
 * sends the scale factor to zoomCurrentPage when it is growing, or to scaleCurrentPage otherwise.
 * onScaleEnd calls onZoomEnd. The last span that was handled is kept in flipper.scrollOffset.
 */
package com.arcsoft.widget;

import android.view.ScaleGestureDetector;

import com.arcsoft.perfect365.MakeupApp;

final class PinchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final ScaleFlipperView flipper;

	PinchScaleListener(ScaleFlipperView view) {
		super();
		flipper = view;
	}

	@Override
	public final synchronized boolean onScale(ScaleGestureDetector detector) {

		final float threshold = 5; // ignore span changes under 5 pixels
		// If the span moved less than 5 pixels since the last handled event, the event is skipped.
		// Example: stored span 300 and current 303 skips; current 306 is handled and 306 is
		// stored. Returning true here also makes the detector drop that small change instead of
		// adding it up.
		if (Math.abs(detector.getCurrentSpan() - flipper.scrollOffset) < threshold)
			return true;
		// remember the current span
		flipper.scrollOffset = detector.getCurrentSpan();
		// get new offset and scale factor
		float[] screenOffset = new float[3];
		float[] centroid = new float[2];
		// focus point
		centroid[0] = flipper.touchPoint.x;
		centroid[1] = flipper.touchPoint.y;
		// unproject to plane
		flipper.unprojectToPlane(screenOffset, centroid);

		float scaleFactors[] = new float[2];
		scaleFactors[0] = detector.getScaleFactor();
		scaleFactors[1] = detector.getScaleFactor();
		// A scale factor of exactly 1.0 goes to the zoom-out branch.
		if (detector.getScaleFactor() > 1.0f) {
			// zoom in
			flipper.zoomCurrentPage(screenOffset, scaleFactors);
		} else {
			// zoom out
			flipper.scaleCurrentPage(screenOffset, scaleFactors);
		}
		return true;
	}

	@Override
	public final synchronized boolean onScaleBegin(ScaleGestureDetector detector) {
		MakeupApp.checkFlagN();
		flipper.touchPoint.x = detector.getFocusX();
		flipper.touchPoint.y = detector.getFocusY();
		return super.onScaleBegin(detector);
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		MakeupApp.checkFlagN();
		flipper.onZoomEnd();
		super.onScaleEnd(detector);
	}
}
