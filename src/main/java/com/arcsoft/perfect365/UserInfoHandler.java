/*
 * Receives the result of a profile update for UserInfoActivity on the handler's thread, holding
 * the activity weakly so a pending message does not keep it alive. A message that arrives after
 * the activity is collected is dropped.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

final class UserInfoHandler extends Handler {

	WeakReference<UserInfoActivity> activityRef;
	
	UserInfoHandler(UserInfoActivity activity) {
		activityRef = new WeakReference<UserInfoActivity>(activity);
	}

	public final void handleMessage(Message msg) {
		UserInfoActivity activity = activityRef.get();
		if (activity == null) return;
		
		// Progress is dismissed and active cleared for every message, including codes with no
		// case.
		activity.dismissProgress();
		activity.active = false;
		switch (msg.what) {
		case 0:
			// On success the edited values are stored with UserManager before the toast, and the
			// activity then finishes.
			UserManager.logEvent(activity.getString(R.string.event_name_user),activity.getString(R.string.user_category),activity.getString(R.string.user_update_info));
			UserManager.saveString(activity, "userName", activity.username);
			UserManager.saveString(activity, "sex", String.valueOf(activity.getGender()));
			UserManager.saveString(activity, "birthday", activity.birthdayValueText.getText().toString());
			UserManager.saveBoolean(activity, "isSubscribe", activity.subscribed.booleanValue());
			activity.showToast(activity.getString(R.string.update_pro_success));
			activity.finish();
			break;
		case 1:
			activity.showToast(activity.getString(R.string.update_pro_fail));
			break;
			
		// no response from the server
		case 153:
			activity.showToast(activity.getString(R.string.no_server_response));
			break;
			
		default:
			break;
		}
		
		super.handleMessage(msg);
	}
}
