/*
 * Chooses the minimum photo count for the selected share target, stores it on the activity, and
 * opens the review-picture screen with that count and the current template position.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.view.View;

import com.arcsoft.tool.BitmapUtils;

final class PollingSnsClickListener implements View.OnClickListener {
	
	final PollingActivity activity;
	final String snsType;
	
	PollingSnsClickListener(PollingActivity activity, String snsType) {
		this.activity = activity;
		this.snsType = snsType;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onClick(View v) {
		// A non-null type that differs from MakeupApp.photoPath, ignoring case, gives 1. Otherwise
		// the type is null or equals photoPath, and BitmapUtils.isBlank chooses between 3 and 4.
		if (snsType != null && !snsType.equalsIgnoreCase(MakeupApp.photoPath)) {
			activity.minPhotoCount = 1;
		} else if (BitmapUtils.isBlank(snsType)) {
			activity.minPhotoCount = 3;
		} else if (snsType.equalsIgnoreCase(MakeupApp.photoPath)) {
			activity.minPhotoCount = 4;
		}
		
		PollingActivity.showReviewPic(activity, snsType, activity.minPhotoCount, activity.templatePos);
	}
}
