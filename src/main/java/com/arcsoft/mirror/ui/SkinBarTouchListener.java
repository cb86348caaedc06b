package com.arcsoft.mirror.ui;

import android.view.MotionEvent;
import android.view.View;

// This class removes pending messages of the frame bar when it is touched.
/* package */final class SkinBarTouchListener implements View.OnTouchListener {
	final SkinBar skinBar;

	SkinBarTouchListener(final SkinBar skinBar) {
		this.skinBar = skinBar;
	}

	// Occurs when a touch event is dispatched to a view.
	public final boolean onTouch(final View v, final MotionEvent event) {
		// A press cancels any pending message 16. Returning false lets the click still be handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			skinBar.handler.removeMessages(16);
		}
		return false;
	}
}
