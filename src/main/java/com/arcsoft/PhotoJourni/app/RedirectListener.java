/*
 * Opens LoginActivity from the fragment's host, which must be an Activity, when the dialog is
 * confirmed; the other choices do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.Intent;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class RedirectListener implements DialogCallback {

	final PhotoPickerFragment owner;

	RedirectListener(PhotoPickerFragment targetPickerFrm) {
		owner = targetPickerFrm;
	}

	@Override
	public final void onPositive() {
		Intent intent = new Intent();
		intent.setClass((Activity) owner.host, LoginActivity.class);
		((Activity) owner.host).startActivity(intent);
	}

	@Override
	public final void onNeutral() {
	}

	@Override
	public final void onNegative() {
	}

}
