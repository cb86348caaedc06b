/*
 * Runs the activity's hide action from the popup menu, then dismisses the menu popup.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class OneLookADayHideListener implements View.OnClickListener {
	
	final OneLookADayActivity activity;
	
	OneLookADayHideListener(OneLookADayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onHideSelected();
		activity.menuPopup.dismiss();
	}
}
