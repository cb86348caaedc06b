package com.arcsoft.PhotoJourni.app;

import android.content.Intent;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

/**
 * Confirming the forgot-pattern dialog opens login with request code 20 and the same extras as
 * LockoutEndTask.
 */
final class ForgetLoginListener implements DialogCallback {

	final GestureLockController owner;
	
	ForgetLoginListener(GestureLockController paramGestureLockController){
		owner = paramGestureLockController;
	}

	@Override
	public final void onPositive() {
		Intent localIntent = new Intent();
		localIntent.putExtra("gesture_pwd_forget_login", true);
		if (owner.fromHome) {
			localIntent.putExtra("home_page_forget_login", true);
		}
		localIntent.setClass(owner.activity, LoginActivity.class);
		owner.activity.startActivityForResult(localIntent, 20);
	}

	@Override
	public final void onNeutral() {

	}

	@Override
	public final void onNegative() {

	}
}
