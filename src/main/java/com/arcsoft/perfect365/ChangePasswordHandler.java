/*
 * Turns result codes into UI on a weakly held ChangePasswordActivity. Code 0 logs a user event,
 * shows the success toast and closes the screen. Code 1 shows the failure toast and code 153 the
 * no-response toast; other codes only dismiss the progress.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

final class ChangePasswordHandler extends Handler {
	WeakReference<ChangePasswordActivity> activityRef;

	ChangePasswordHandler(ChangePasswordActivity activity) {
		super();
		this.activityRef = new WeakReference<ChangePasswordActivity>(activity);
	}

	public final void handleMessage(Message msg) {

		ChangePasswordActivity act = activityRef.get();

		if (act == null) {
			return;
		}

		// Cleared as soon as the activity is still alive, even when it is finishing and nothing
		// else happens.
		act.active = false;

		// A finishing activity gets no progress dismissal or toast, and the early returns also
		// skip super.handleMessage.
		if (act.isFinishing()) {
			return;
		}

		act.dismissProgress();

		final int what = msg.what;
		switch (what) {
		case 0: {
			UserManager.logEvent(act.getString(R.string.event_name_user),
					act.getString(R.string.user_category), act.getString(R.string.user_change_password));
			act.showToast(act.getString(R.string.change_pwd_success));
			act.finish();
		}
			break;
		case 153: {
			act.showToast(act.getString(R.string.no_server_response));
		}
			break;
		case 1: {
			act.showToast(act.getString(R.string.change_pwd_fail));
		}
			break;
		default:
			break;
		}

		super.handleMessage(msg);
	}
}
