/*
 * Cancel click handler: only dismisses replaceDialog, unlike the confirm listener, which first
 * calls returnToTemplate.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class ReviewOneDayCancelListener implements View.OnClickListener {

	final ReviewOneDayALookActivity activity;
	
	ReviewOneDayCancelListener(
			final ReviewOneDayALookActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void onClick(View v) {
		activity.replaceDialog.dismiss();
	}

}
