/*
 * Reacts to codes for DownloadStylesActivity and ignores them once the activity is gone or
 * finishing. Each handled message first hides the progress indicator. Code 16 starts the reward
 * countdown, 2 reloads the styles, and 3 shows a failure toast and also reloads.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;

final class StyleDownloadHandler extends Handler {

	WeakReference<DownloadStylesActivity> activityRef;

	StyleDownloadHandler(DownloadStylesActivity activity) {
		activityRef = new WeakReference<DownloadStylesActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		DownloadStylesActivity activity = activityRef
				.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.dismissProgress();
		activity.active = false;
		switch (msg.what) {
		case 16: // show the reward countdown

			activity.showKiipCountdown(activity.kiipMenuItem);
			activity.kiipMenuItem.setVisible(true);
			if (activity.kiipAnimationView.getVisibility() != View.VISIBLE)
				activity.kiipAnimationView.setVisibility(View.VISIBLE);
			// The count restarts at 5; any previous timer task is cancelled and a new one is
			// scheduled with a 10000 ms delay and a 2000 ms period.
			activity.countdownSeconds = 5;
			activity.kiipCountText.setText("" + activity.countdownSeconds);
			if (activity.countdownTimer != null) {
				if (activity.countdownTask != null) {
					activity.countdownTask.cancel();
				}
				activity.countdownTask = new CountdownTimerTask(
						activity);
				activity.countdownTimer.schedule(activity.countdownTask, 10000L,
						2000L);
			}

			break;
		case 2:
			// download success
			activity.reloadStyles();
			// update currently displayed styles
			break;
		case 3:
			activity.showToast(activity
					.getString(R.string.template_download_failed));
			// Reloading on failure too redraws the list from the style data already on hand.
			activity.reloadStyles();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
