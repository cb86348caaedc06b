package com.arcsoft.gesture;

import android.view.MotionEvent;

public interface TapListener {
	
	/**
	 * Fires only after the double-tap timeout passes with the finger up.
	 */
	boolean onSingleTapConfirmed(MotionEvent event); //single tap event
	boolean onDoubleTap(MotionEvent event); //double tap event
}
