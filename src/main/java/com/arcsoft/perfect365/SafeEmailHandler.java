/*
 * Applies the result of a SafeEmailActivity update on the handler's thread, ignoring messages once
 * the weakly held activity is gone. Each handled message dismisses progress and clears active; 0
 * stores activity.email under safeEmail and finishes, 1 and 153 show failure toasts.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

final class SafeEmailHandler extends Handler {

	 WeakReference<SafeEmailActivity> activityRef;
	
	SafeEmailHandler(
			final SafeEmailActivity candidate) {
		activityRef = new WeakReference<SafeEmailActivity>(candidate);
	}
	
	@Override
	public void handleMessage(Message msg) {
		SafeEmailActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.dismissProgress();

		activity.active = false;

		switch (msg.what) {
		case 0:
			// Written only on code 0, so failures keep the previously stored value.
			UserManager.saveString(activity, "safeEmail", activity.email);
			activity.showToast(activity.getString(R.string.update_successfully));
			activity.finish();
			break;
		case 1:
			activity.showToast(activity.getString(R.string.forget_password_toast_fail));
			break;
		case 153:
			activity.showToast(activity.getString(R.string.no_server_response));
			break;
		}
		
		super.handleMessage(msg);
	}

}
