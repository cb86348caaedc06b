package com.arcsoft.PhotoJourni.app;

import android.content.Intent;

/**
 * Runs after the fifth failure. It disables the pattern, restores the hint and opens login with
 * request code 20, flagging when started from home.
 */
final class LockoutEndTask implements Runnable {

	final GestureLockController owner;

	LockoutEndTask(GestureLockController paramGestureLockController) {
		owner = paramGestureLockController;
	}

	@Override
	public final void run() {
		owner.patternView.clearPattern();
		owner.patternView.setEnabled(false);
		owner.hintView.setText(owner.hintText);
		Intent localIntent = new Intent();
		localIntent.putExtra("gesture_pwd_forget_login", true);
		if (owner.fromHome) {
			localIntent.putExtra("home_page_forget_login", true);
		}
		localIntent.setClass(owner.activity, LoginActivity.class);
		owner.activity.startActivityForResult(localIntent, 20);
	}
}
