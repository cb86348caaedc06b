/*
 * Accepting the confirmation dialog checks agreeCheckBox, clears active and dismisses the dialog,
 * matching RegisterConfirmNoListener except for the checkbox.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class RegisterConfirmYesListener implements View.OnClickListener {

	final RegisterActivity activity;
	
	RegisterConfirmYesListener(
			final RegisterActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void onClick(View view) {
		activity.agreeCheckBox.setChecked(true);
		activity.active = false;
		activity.dialog.dismiss();		
	}

}
