/*
 * Runs the activity's reset action from the popup menu, then dismisses the menu popup.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class OneLookADayResetListener implements View.OnClickListener {
	
	final OneLookADayActivity activity;
	
	OneLookADayResetListener(OneLookADayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onResetSelected();
		activity.menuPopup.dismiss();
	}
}
