/*
 * Declining the confirmation dialog unchecks agreeCheckBox, clears the activity's active flag and
 * dismisses the dialog.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class RegisterConfirmNoListener implements View.OnClickListener {

	final RegisterActivity activity;
	
	RegisterConfirmNoListener(
			final RegisterActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void onClick(View view) {
		activity.agreeCheckBox.setChecked(false);
		activity.active = false;
		activity.dialog.dismiss();		
	}

}
