/*
 * Key handler that runs performSearch once per Enter press, on key-up only, and consumes both
 * Enter events; other keys pass through unhandled.
 */
package com.arcsoft.perfect365;

import android.view.KeyEvent;
import android.view.View;

public final class PollingKeyListener implements View.OnKeyListener {

	final PollingUserRatingsActivity activity;
	
	public PollingKeyListener(
			final PollingUserRatingsActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// 66 is KeyEvent.KEYCODE_ENTER.
		if(keyCode == 66) {
			if(keyEvent.getAction() == KeyEvent.ACTION_UP) {
				activity.performSearch();
			}
			return true;
		}
		return false;
	}

}
