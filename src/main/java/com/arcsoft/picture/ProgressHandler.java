/*
 * Turns VISIBLE and GONE messages into visibility changes on the photo progress bar of a
 * ReviewCameraFourPhotoActivity. It holds that activity only through a weak reference, so a queued
 * message does not keep it reachable.
 */
package com.arcsoft.picture;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class ProgressHandler extends Handler {
	public static final int VISIBLE = 1;
	public static final int GONE = 2;
	
	WeakReference<ReviewCameraFourPhotoActivity> activityRef;
	
	ProgressHandler(ReviewCameraFourPhotoActivity activity) {
		this.activityRef = new WeakReference<ReviewCameraFourPhotoActivity>(activity);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		ReviewCameraFourPhotoActivity activity = activityRef.get();
		// If the activity has been collected, the message is dropped; a released bar is skipped
		// the same way below.
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case VISIBLE:
			if (activity.photoProgressBar != null) {
				activity.photoProgressBar.setVisibility(View.VISIBLE);
			}
			break;
		case GONE:
			if (activity.photoProgressBar != null) {
				activity.photoProgressBar.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
