/*
 * Reduces a touch stream to one press callback and one release callback, calling the listener only
 * when the pressed state actually changes.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.MotionEvent;

public final class PressTracker {
	
	private PressListener listener;
	private boolean pressed;

	
	public PressTracker(PressListener listener){
		this.listener = listener;
	}
	
	private void updatePressed(boolean pressed, MotionEvent event) {
		if (pressed == this.pressed) return;
		this.pressed = pressed;
		if (pressed) {
			listener.onPress(event);
		} else {
			listener.onRelease();
		}
	}
	
	public final void handleTouch(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			updatePressed(true, event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		// A second finger landing also ends the press; repeated releases report nothing because
		// updatePressed ignores an unchanged state.
		case MotionEvent.ACTION_POINTER_DOWN:
			updatePressed(false, event);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
	}
}
