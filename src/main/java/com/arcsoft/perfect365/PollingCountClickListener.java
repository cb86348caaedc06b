/*
 * On click, opens the review-picture screen for the view id given at construction. The id is
 * passed as a string, with fixed arguments 2 and 0.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.view.View;

final class PollingCountClickListener implements View.OnClickListener {
	
	final PollingActivity activity;
	final int viewId;
	
	PollingCountClickListener(PollingActivity activity, int viewId) {
		this.activity = activity;
		this.viewId = viewId;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onClick(View v) {
		PollingActivity.showReviewPic(activity, String.valueOf(viewId), 2, 0);
	}

}
