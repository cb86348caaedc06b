package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ScanHandler extends Handler { 

	WeakReference<ScanActivity> activityRef;
	
	ScanHandler(
			final ScanActivity candidate) {
		activityRef = new WeakReference<ScanActivity>(candidate);
	}
	
	@Override
	public void handleMessage(Message msg) {
		ScanActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		
		// active is cleared even when the message is then dropped because the activity is stopped or
		// finishing.
		activity.active = false;

		if (activity.isCancelled || activity.isFinishing()) {
			return;
		}

		// Code 1 copies progressValue into the bar, and code 0 ends the scan.
		if (msg.what == 1) {

			// Without a progress bar the message is dropped unprocessed
			if (activity.progressBar == null)
				return;
			activity.progressBar.setProgress(activity.progressValue);

		}

		else if (msg.what == 0) {

			ScanActivity.detectFaces(activity);
		}
		super.handleMessage(msg);
	}
	
}
