/*
 * Shows and hides the picture review activity's progressBar for messages 1 and 2, held through a
 * weak reference; other codes and a missing progressBar change nothing.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class ReviewPicImageHandler extends Handler {

	WeakReference<ReviewPicImageActivity> activityRef;
	
	ReviewPicImageHandler(
			final ReviewPicImageActivity candidate) {
		activityRef = new WeakReference<ReviewPicImageActivity>(candidate);
	}
	
	@Override
	public void handleMessage(Message msg) {
		// A message that arrives after the weak reference has been cleared is ignored.
		ReviewPicImageActivity activity = activityRef.get();
		if (activity == null)
			return;
		
		// Unlike ReviewOneDayHandler, no active flag or progress dialog is touched here.
		switch(msg.what)
		{
		case 1:
			if(activity.progressBar != null)
				activity.progressBar.setVisibility(View.VISIBLE);
			break;
		case 2:
			if(activity.progressBar != null)
				activity.progressBar.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
