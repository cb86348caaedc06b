/*
 * Forwards gesture callbacks from SimpleGestureListener to one FaceView. Every callback except
 * onDown calls a single FaceView method and returns its result. The mapping does not follow the
 * names: onFling calls onScaleBegin, onSingleTapUp calls onLongPress, onLongPress calls
 * onTouchPointer, and onScaleBegin calls beginDragMode. All overrides except onSingleTapConfirmed
 * are final, so that is the only callback a subclass can change.
 */
package com.arcsoft.gesture;

import android.graphics.Point;
import android.view.MotionEvent;

import com.arcsoft.widget.FaceView;

public class FaceViewTouchBase extends SimpleGestureListener {
	static String TAG = "MyGestureDetector";

	private FaceView faceView;

	/**
	 * A null FaceView makes every forwarding callback throw NullPointerException.
	 */
	public FaceViewTouchBase(FaceView faceView) {
		this.faceView = faceView;
	}

	@Override
	public final boolean onFlingVelocity(float vX, float vY) {
		return faceView.onFling(vX, vY);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		e.getRawX();
		e.getRawY();
		return faceView.onSingleTap();
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2) {
		e1.getRawX();
		e1.getRawY();
		e2.getRawX();
		e2.getRawY();
		return faceView.onScaleBegin();
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		e1.getRawX();
		e1.getRawY();
		e2.getRawX();
		e2.getRawY();
		return faceView.onPan(distanceX, distanceY);
	}

	@Override
	public final boolean onScale(TwoFingerGestureDetector d) {
		Point point1 = d.getFirstPointer();
		Point point2 = d.getSecondPointer();
		float scale = d.getScaleFactor();
		d.getRotationDegrees();
		// FaceView gets both current pointer positions plus the detector's scale factor.
		return faceView.scaleAt(point1.x, point1.y, point2.x,
				point2.y, scale);
	}

	@Override
	public final void onScrollEnd(MotionEvent e1, MotionEvent e2) {
		e1.getRawX();
		e1.getRawY();
		e2.getRawX();
		e2.getRawY();
		faceView.snapBackIfOutside();
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// Raw screen coordinates are passed, not coordinates relative to the view.
		return faceView.onDoubleTapZoom(e.getRawX(), e.getRawY());
	}

	@Override
	public final boolean onScaleBegin(TwoFingerGestureDetector d) {
		d.getFirstPointer();
		d.getSecondPointer();
		return faceView.beginDragMode();
	}

	@Override
	public final void onScaleEnd(TwoFingerGestureDetector d) {
		Point point1 = d.getFirstPointer();
		Point point2 = d.getSecondPointer();
		// When the gesture ends, FaceView receives the two last pointer positions.
		faceView.setViewSizeAndZoom(point1.x, point1.y, point2.x, point2.y);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// This is the only callback not sent to FaceView; the superclass result is returned.
		return super.onDown(e);
	}

	@Override
	public final void onShowPress(MotionEvent e) {
		e.getRawX();
		e.getRawY();
		faceView.onShowPress();
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		e.getRawX();
		e.getRawY();
		return faceView.onLongPress();
	}

	@Override
	public final boolean onLongPress(MotionEvent e) {
		// Converts the action to FaceView codes: ACTION_DOWN becomes 0, ACTION_MOVE becomes 1, and
		// any other action, such as ACTION_UP, stays 2.
		int action = 2;
		int anction = e.getAction();
		if (anction == MotionEvent.ACTION_DOWN) {
			action = 0;
		} else if (anction == MotionEvent.ACTION_MOVE) {
			action = 1;
		}

		return faceView.onTouchPointer(action, e.getRawX(),
				e.getRawY());
	}
}
