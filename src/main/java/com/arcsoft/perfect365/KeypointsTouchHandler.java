/*
 * Gesture handler for the key-points FaceView, built on FaceViewTouchBase with that view.
 * Confirmed single taps go entirely to the base class behaviour.
 */
package com.arcsoft.perfect365;

import android.view.MotionEvent;

import com.arcsoft.gesture.FaceViewTouchBase;
import com.arcsoft.widget.FaceView;

final class KeypointsTouchHandler extends FaceViewTouchBase {
	private final KeypointsActivity activity;
	
	KeypointsTouchHandler(KeypointsActivity activity, FaceView faceView) {
		super(faceView);
		this.activity = activity;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
		return super.onSingleTapConfirmed(motionevent);
	}
}
