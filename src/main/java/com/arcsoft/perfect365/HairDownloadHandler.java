/*
 * Applies the results of a hair style download to DownloadHairsActivity. Each message for a live,
 * unfinished activity first hides the progress indicator. The rest runs only while
 * activity.downloading is set: it ends a pending pull-to-refresh, then branches on the code. Code
 * 16 starts the reward countdown, code 1 parses activity.lastResult into hairJson and shows it
 * through a new HairStyleAdapter, and codes 2 and 3 show network and storage toasts.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.arcsoft.adapter.HairStyleAdapter;
import com.arcsoft.json.StyleItem;
import com.arcsoft.json.StyleList;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class HairDownloadHandler extends Handler {

	WeakReference<DownloadHairsActivity> activityRef;

	HairDownloadHandler(DownloadHairsActivity activity) {
		activityRef = new WeakReference<DownloadHairsActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		DownloadHairsActivity activity = activityRef
				.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.dismissProgress();
		activity.active = false;

		if (activity.downloading) {
			if (activity.refreshing) {
				activity.refreshListView.onRefreshComplete();
				activity.refreshing = false;
			}
			switch (msg.what) {
			case 16: // show the reward countdown

				activity.showKiipCountdown(activity.kiipMenuItem);
				activity.kiipMenuItem.setVisible(true);
				if (activity.kiipAnimationView.getVisibility() != View.VISIBLE)
					activity.kiipAnimationView.setVisibility(View.VISIBLE);
				// The count restarts at 5. Any earlier timer task is cancelled so it is not left
				// running alongside the new one, which is scheduled with a 10000 ms delay and a
				// 2000 ms period.
				activity.countdownSeconds = 5;
				activity.kiipCountText.setText("" + activity.countdownSeconds);
				if (activity.countdownTimer != null) {
					if (activity.countdownTask != null) {
						activity.countdownTask.cancel();
					}
					activity.countdownTask = new CountdownTimerTask(
							activity);
					activity.countdownTimer.schedule(activity.countdownTask,
							10000L, 2000L);
				}

				break;
			case 1:
				// show result
				if (activity.listView == null
						|| BitmapUtils.isBlank(activity.lastResult)) {
					// Returning here skips super.handleMessage and leaves the list as it was when
					// no text was downloaded.
					return;
				}

				// update the last updated time
				activity.showLastUpdated();

				// get list of styles from server
				if (activity.hairJson == null) {
					activity.hairJson = new StyleList();
				}
				// Clearing before parsing keeps a refresh from appending to the styles of the
				// previous load.
				activity.hairJson.clear();
				StyleList.parseStyles(activity.hairJson.getItems(), activity.lastResult);

				// check if there is any thing
				if (activity.hairJson.size() <= 0) {
					activity.showToast(activity
							.getString(R.string.no_server_response));
					// With no parsed styles, the previous adapter stays on the list.
					break;
				}

				// get all styles
				ArrayList<StyleItem> styles = activity.hairJson.getItems();

				activity.hairAdapter = new HairStyleAdapter(activity,
						styles);

				if (activity.hairAdapter != null) {
					activity.hairAdapter.setListener(activity); // set callbacks

					activity.listView
							.setAdapter(activity.hairAdapter);

					if (styles != null && styles.size() > 0) {
						// save config version
						String version = StyleList
								.parseConfigVersion(activity.lastResult);
						// The version is saved under the "hair_styles" badge key and the
						// "config_hair" help tip key, and only when parseConfigVersion found a
						// non-blank value.
						if (!BitmapUtils.isBlank(version)) {
							// save current version
							AppPreferences.saveConfigBadge(activity,
									"hair_styles", version);

							// save hair style help tip information
							AppPreferences.saveHelpTip(activity,
									"config_hair", version);
						}
					}

				}
				break;
			case 2:
				// well, network not available
				activity.showToast(activity
						.getString(R.string.dialog_perfect365_no_net_sns_msg));
				break;
			case 3:
				// show error message
				activity.showToast(activity
						.getString(R.string.no_sdcard));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
