/*
 * Confirm click handler: calls returnToTemplate with the activity itself, then dismisses
 * replaceDialog, in that order.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class ReviewOneDayConfirmListener implements View.OnClickListener {

	final ReviewOneDayALookActivity activity;
	
	ReviewOneDayConfirmListener(
			final ReviewOneDayALookActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.returnToTemplate(activity);
		activity.replaceDialog.dismiss();
	}

}
