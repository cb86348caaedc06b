/*
 * Receives press start, with its event, and press end from PressTracker.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.MotionEvent;

public interface PressListener {
	public void onPress(MotionEvent event);

	public void onRelease();
}
