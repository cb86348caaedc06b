/*
 * Receives pinch begin, update and end callbacks from the two-finger detector.
 */
package com.arcsoft.gesture;

public interface ScaleListener {
	
	boolean onScale(TwoFingerGestureDetector detector);
	boolean onScaleBegin(TwoFingerGestureDetector detector);
	void onScaleEnd(TwoFingerGestureDetector detector);

}
