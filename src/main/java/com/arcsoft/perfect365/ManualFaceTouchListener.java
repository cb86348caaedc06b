/*
 * Any touch on the attached view hides ManualFaceActivity's help. It returns true, so the view's
 * own touch handling never sees the event.
 */
package com.arcsoft.perfect365;

import android.view.MotionEvent;
import android.view.View;

final class ManualFaceTouchListener implements View.OnTouchListener {
	private final ManualFaceActivity activity;
	
	ManualFaceTouchListener(ManualFaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		activity.hideHelp();
		return true;
	}
}
