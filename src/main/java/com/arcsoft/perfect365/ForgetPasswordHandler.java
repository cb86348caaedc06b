/*
 * Acts on the codes sent by ForgetPasswordCallback, on the thread of the looper the handler was
 * built on. Once the activity is found, it hides the progress indicator and clears the active
 * flag, then shows one toast per code. Only code 0 logs the event and closes the screen.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

final class ForgetPasswordHandler extends Handler {

	WeakReference<ForgetPasswordActivity> activityRef;

	ForgetPasswordHandler(ForgetPasswordActivity activity) {
		activityRef = new WeakReference<ForgetPasswordActivity>(activity);
	}

	@Override
	public final void handleMessage(Message message) {
		ForgetPasswordActivity activity = activityRef
				.get();
		// The activity is held weakly, so a pending message does not keep a closed screen alive,
		// and a message for a collected activity is dropped.
		if (activity == null) {
			return;
		}
		// Inactive current activity
		activity.dismissProgress();
		activity.active = false;

		switch (message.what) {
		case 153: // no result
			activity.showToast(activity.getString(R.string.no_server_response));
			break;
		case 0:
			// log the event
			UserManager.logEvent(
					activity.getString(R.string.event_name_user),
					activity.getString(R.string.user_category),
					activity.getString(R.string.user_forget_password));

			// response OK
			activity.showToast(activity.getString(R.string.forget_password_toast));
			// Finishing only on success leaves the form open after code 1 or 153, so the user can
			// try again.
			activity.finish();
			break;
		case 1:
			// response error
			activity.showToast(activity.getString(R.string.forget_password_toast_fail));
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}

}
