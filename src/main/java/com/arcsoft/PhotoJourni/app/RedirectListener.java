package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

/**
 * A positive answer opens login. The other buttons do nothing.
 */
final class RedirectListener implements DialogCallback {

	final PhotoPickerFragment owner;

	RedirectListener(PhotoPickerFragment targetPickerFrm) {
		owner = targetPickerFrm;
	}

	@Override
	public final void onPositive() {
		PhotoPickerFragment.launchLogin(owner);
	}

	@Override
	public final void onNeutral() {
	}

	@Override
	public final void onNegative() {
	}

}
