/*
 * Choice dialog button that opens the loved-image chooser and then dismisses chooseDialog.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class PollingDialogDismissListener implements View.OnClickListener {
	
	final PollingActivity activity;
	
	PollingDialogDismissListener(PollingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openLoveImageChooser();
		activity.chooseDialog.dismiss();
	}
}
