/*
 * Applies registration results on the handler's thread, holding the activity weakly and dropping
 * messages once it is gone. Each handled message dismisses progress and clears active before the
 * code is checked. Code 0 logs the event, saves the user parsed from activity.response and
 * finishes with result 101 carrying userName; 1 and 1007 show failure toasts; any other rc only
 * resets the UI state.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserInfo;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

final class RegisterResultHandler extends Handler {

	WeakReference<RegisterActivity> activityRef;
	
	RegisterResultHandler(
			final RegisterActivity candidate) {
		activityRef = new WeakReference<RegisterActivity>(candidate);
	}
	
	@Override
	public void handleMessage(Message msg) {
		RegisterActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.dismissProgress();

		activity.active = false;

		switch (msg.what) {
		case 0:
			activity.getString(R.string.facebook_event_registers);
			UserManager.init();
			// Log event for "User Registered"
			UserManager.logEvent(activity.getString(R.string.event_name_user),
					activity.getString(R.string.user_category),
					activity.getString(R.string.user_registered_success));
			Intent tIntent = new Intent();
			UserInfo user = UserManager.parseUser(activity.response);
			UserManager.saveUser(activity, user);
			tIntent.putExtra("userName", user.userName);
			activity.showToast(activity.getString(R.string.register_ok));
			// 101 is the result code the starting activity receives together with the userName
			// extra.
			activity.setResult(101, tIntent);
			activity.finish();
			break;
		case 1:
			activity.showToast(activity.getString(R.string.register_fail));
			break;
		case 1007:
			activity.showToast(activity.getString(R.string.register_email_has_used));
			break;
		}
		super.handleMessage(msg);

	}

}
