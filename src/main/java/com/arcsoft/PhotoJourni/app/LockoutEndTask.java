/*
 * Ends input after the fifth wrong pattern: PatternListener posts it 100 ms later. It clears and
 * disables the pattern, restores the hint, and opens LoginActivity for a result with request code
 * 20.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;

final class LockoutEndTask implements Runnable {

	final GestureLockController owner;

	LockoutEndTask(GestureLockController gestureLockController) {
		owner = gestureLockController;
	}

	@Override
	public final void run() {
		owner.patternView.clearPattern();
		owner.patternView.setEnabled(false);
		owner.hintView.setText(owner.hintText);
		Intent intent = new Intent();
		intent.putExtra("gesture_pwd_forget_login", true);
		if (owner.fromHome) {
			intent.putExtra("home_page_forget_login", true);
		}
		intent.setClass(owner.activity, LoginActivity.class);
		owner.activity.startActivityForResult(intent, 20);
	}
}
