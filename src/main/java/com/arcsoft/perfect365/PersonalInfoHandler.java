/*
 * Applies the results of the personal-info screen's network calls on the handler's thread, holding
 * PersonalInfoActivity weakly. Codes 0 and 1 come from the logout response listener, and codes 3,
 * 4 and 153 from the user-info listener. Every message first dismisses progress and clears active.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

final class PersonalInfoHandler extends Handler {

	WeakReference<PersonalInfoActivity> activityRef;
	
	PersonalInfoHandler(PersonalInfoActivity activity) {
		activityRef = new WeakReference<PersonalInfoActivity>(activity);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		final PersonalInfoActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.dismissProgress();
		activity.active = false;
		switch (msg.what) {
		// Logout succeeded: log the sign-out event, show the toast, clear the local user data and
		// close the screen.
		case 0:
			UserManager.logEvent(activity.getString(R.string.event_name_user), activity.getString(R.string.user_category),
			activity.getString(R.string.user_sign_out));
			activity.showToast(activity.getString(R.string.logout_pro_success));
			UserManager.logout(activity);
			activity.finish();
			break;
		case 1:
			
			activity.showToast(activity.getString(R.string.logout_pro_fail));
			break;
		
		case 3://保存更新后的用户信息
			// Parses the raw body that PersonalInfoUpdateListener stored in userInfoResponse
			// before it posted code 3.
			UserManager.saveUser(activity, UserManager.parseUser(activity.userInfoResponse));
			break;
		case 4://获取用户信息失败
			activity.showToast(activity.getString(R.string.info_get_failed));
			// A failed info fetch also logs the user out locally and closes the screen.
			UserManager.logout(activity);
			activity.finish();
			break;
			case 153:
				activity.showToast(activity.getString(R.string.no_server_response));
				activity.finish();
				break;
			default:
			break;
		}
		super.handleMessage(msg);
	}
}
