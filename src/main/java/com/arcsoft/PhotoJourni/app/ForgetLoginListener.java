/*
 * Handles the answer to the forget-pattern dialog: confirming opens LoginActivity for a result
 * with request code 20, while the neutral and negative callbacks do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ForgetLoginListener implements DialogCallback {

	final GestureLockController owner;
	
	ForgetLoginListener(GestureLockController gestureLockController){
		owner = gestureLockController;
	}

	@Override
	public final void onPositive() {
		Intent intent = new Intent();
		// LockoutEndTask sets the same two extras, so both routes reach LoginActivity with
		// matching data.
		intent.putExtra("gesture_pwd_forget_login", true);
		if (owner.fromHome) {
			intent.putExtra("home_page_forget_login", true);
		}
		intent.setClass(owner.activity, LoginActivity.class);
		owner.activity.startActivityForResult(intent, 20);
	}

	@Override
	public final void onNeutral() {

	}

	@Override
	public final void onNegative() {

	}
}
