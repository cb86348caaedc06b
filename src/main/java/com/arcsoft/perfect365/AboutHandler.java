/*
 * Delivers an update check's outcome to AboutActivity on the handler's thread. The activity is
 * held only weakly, so a pending message does not keep a closed screen alive.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;

final class AboutHandler extends Handler {
	
	WeakReference<AboutActivity> activityRef;
	
	AboutHandler(AboutActivity activity) {
		activityRef = new WeakReference<AboutActivity>(activity);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		final AboutActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		// The active flag is cleared before the finishing check, so it resets even when the
		// activity is closing and no UI is touched.
		activity.active = false;
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgress();
		
		// 1 shows the update check result, 2 reports no server response.
		switch (msg.what) {
		case 1:
			AboutActivity.showUpdateResult(activity);
			break;
		case 2:
			Toast.makeText(activity, R.string.no_server_response, Toast.LENGTH_LONG).show();
			break;
		}

		super.handleMessage(msg);
	}
}
