/*
 * Applies background-work messages to ReviewOneDayALookActivity on the handler's thread, through a
 * weak reference so a destroyed activity is skipped. Every delivered message first clears active
 * and dismisses progress. Codes 1 and 2 show and hide progressBar, 4 wakes the waiting thread, 3
 * announces a successful save, and 6, 7 and 8 show error toasts.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;

final class ReviewOneDayHandler extends Handler {
	WeakReference<ReviewOneDayALookActivity> activityRef;
	
	ReviewOneDayHandler(
			final ReviewOneDayALookActivity candidate) {
		activityRef = new WeakReference<ReviewOneDayALookActivity>(candidate);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(activityRef != null) {
			ReviewOneDayALookActivity activity = activityRef.get();

			if(activity == null)
				return;
			
			activity.active = false;
			
			activity.dismissProgress();
			switch(msg.what) {
			case 1:
				if(activity.progressBar != null)
					activity.progressBar.setVisibility(View.VISIBLE);
				break;
			case 2:
				if(activity.progressBar != null)
					activity.progressBar.setVisibility(View.INVISIBLE);
				break;
			case 4:
				// Set before the wake so the woken thread already sees waitingForMakeup as true.
				activity.waitingForMakeup = true;
				activity.wakeWaitingThread();
				
				break;
			case 3:
				if (activity.saveSucceeded) {
	                final Uri uri = Uri.parse("file://" + activity.savedPath);
	                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	                activity.savedPath=activity.getString(R.string.fileSavePath)+activity.savedPath;
					activity.showToast(activity.savedPath);
				}
				break;
			case 6:
				activity.showToast(activity.getString(R.string.not_enough_space));
				break;
			case 7:
				activity.showToast(activity.getString(R.string.res_in_notok));					
				break;
			case 8:
				activity.showToast(activity.getString(R.string.recently_photo_no_exist));
				break;
			}
			
		}
	}
}
