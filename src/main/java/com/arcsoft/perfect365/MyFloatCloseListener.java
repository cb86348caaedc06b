/*
 * Closes the floating window: clears the app-wide showing flag, saves the float preference, then
 * finishes the activity.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class MyFloatCloseListener implements View.OnClickListener {
	
	final MyFloatActivity activity;
	
	MyFloatCloseListener(MyFloatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MakeupApp.isFloatShowing = false;
		activity.saveFloatPref();
		activity.finish();
	}
}
