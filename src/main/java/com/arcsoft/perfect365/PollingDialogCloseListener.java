/*
 * Choice dialog button that opens the gallery and then dismisses PollingActivity's chooseDialog.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class PollingDialogCloseListener implements View.OnClickListener {
	
	final PollingActivity activity;
	
	PollingDialogCloseListener(PollingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openGallery();
		activity.chooseDialog.dismiss();
	}
}
