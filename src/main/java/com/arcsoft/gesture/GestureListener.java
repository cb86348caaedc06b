package com.arcsoft.gesture;

import android.view.MotionEvent;

public interface GestureListener {
	
	boolean onFlingVelocity(float velocityX, float velocityY); //fling notification
	boolean onFling(MotionEvent downEvent, MotionEvent moveEvent); //movement left the touch slop
	boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY); //scrolling event
	void onScrollEnd(MotionEvent downEvent, MotionEvent upEvent); //scrolling event finished
	boolean onDown(MotionEvent event); //pointer went down
	void onShowPress(MotionEvent event); //show press feedback
	boolean onSingleTapUp(MotionEvent event); //single tap event
	/**
	 * Called from the timer and again for later moves and the up; the timer call's return decides
	 * whether the long press continues.
	 */
	boolean onLongPress(MotionEvent event); //long press event
}
