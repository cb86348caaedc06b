/*
 * Confirm button of ManualFaceActivity. With a drawn rectangle and no run in progress, it shows
 * progress, logs FD_manual_ok and starts ManualFaceRectRunnable on a new thread. Without a drawn
 * rectangle it shows a tip toast.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class ManualFaceConfirmClickListener implements View.OnClickListener {
	/**
	 * Not private because ManualFaceRectRunnable reads the activity through this listener.
	 */
	final ManualFaceActivity activity;
	
	ManualFaceConfirmClickListener(ManualFaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if(activity.drawRect.isDrawn())
		{
			// The processing flag stops a second tap from starting a second detection; such a tap
			// is silently ignored.
			if(!activity.processing)
			{
				activity.processing = true;
				activity.progressDialog = activity.createProgressDialog(false);
				activity.showProgress(null);
				UserManager.logEvent(activity.getString(R.string.event_name_Face_Detection), 
						activity.getString(R.string.FD_key_failed),
						activity.getString(R.string.FD_manual_ok));
				(new Thread(new ManualFaceRectRunnable(this))).start();
			}
		}
		else
		{
			activity.showToast(activity.getString(R.string.manual_face_tip));
		}
	} 
}
