/*
 * Applies HotStyleDownloadTask results to HotStyleFragment, and only while fragment.downloading is
 * set and the activity exists and is not finishing. It first hides the progress indicator and ends
 * a pending refresh. Code 1 reloads HotStyleManager, takes the styles of the fragment's category,
 * has DownloadStylesActivity reload and saves the config version found in downloadedData. Codes 2
 * and 3 show toasts, and code 4 puts an empty HotStyleAdapter on the list.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.arcsoft.adapter.HotStyleAdapter;
import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.json.StyleList;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class HotStyleHandler extends Handler {

	WeakReference<HotStyleFragment> fragmentRef;

	HotStyleHandler(HotStyleFragment fragment) {
		fragmentRef = new WeakReference<HotStyleFragment>(fragment);
	}

	@Override
	public final void handleMessage(Message msg) {
		HotStyleFragment fragment = fragmentRef.get();
		// The fragment is held weakly, so a message for a collected fragment is dropped.
		if (fragment == null) {
			return;
		}
		if (fragment.downloading) {
			// dismiss progress
			if (fragment.activity == null
					|| fragment.activity.isFinishing()) {
				return;
			}
			fragment.activity.dismissProgress();
			fragment.activity.active = false;

			if (fragment.refreshing) {
				fragment.refreshListView.onRefreshComplete();
				fragment.refreshing = false;
			}

			switch (msg.what) {
			case 1:
				// show result
				if (fragment.listView == null
						|| BitmapUtils.isBlank(fragment.downloadedData)) {
					// Returning skips super.handleMessage and leaves the list unchanged.
					return;
				}

				// update the last updated time
				fragment.updateLastUpdatedLabel();

				// update the styles
				if (fragment.styleInfos == null) {
					fragment.styleInfos = new ArrayList<HotStyleInfo>();
				}

				// clear old
				fragment.styleInfos.clear();

				// The styles shown come from HotStyleManager after its reload, not from parsing
				// downloadedData here; the downloaded text supplies only the config version.
				HotStyleManager.getInstance().reloadStyles(
						fragment.activity);
				fragment.styleInfos = HotStyleManager.getInstance()
						.getStylesByCategory(fragment.categoryKey);

				// check if there is any thing
				if (fragment.styleInfos.size() <= 0) {
					fragment.activity.showToast(fragment
							.getString(R.string.no_server_response));
					break;
				}

				// get all styles
				ArrayList<HotStyleInfo> styles = fragment.styleInfos;

				// The activity is cast to DownloadStylesActivity, so this path assumes the
				// fragment is hosted by one.
				if (fragment.adapter != null) {
					((DownloadStylesActivity) fragment.activity)
							.reloadStyles();

					if (styles != null && styles.size() > 0) {
						// save config version
						String version = StyleList
								.parseConfigVersion(fragment.downloadedData);
						// The version is saved without a blank check, under the "hot_styles" badge
						// key and the "config_hair" help tip key.
						AppPreferences.saveConfigBadge(fragment.activity,
								"hot_styles", version);

						// save help tip information
						AppPreferences.saveHelpTip(fragment.activity,
								"config_hair", version);
					}
				}
				break;
			case 2:
				// well, network not available
				fragment.activity.showToast(fragment
						.getString(R.string.dialog_perfect365_no_net_sns_msg));
				break;
			case 3:
				// show error message
				fragment.activity.showToast(fragment
						.getString(R.string.no_sdcard));
				break;
			case 4:
				ArrayList<HotStyleInfo> infos = new ArrayList<HotStyleInfo>();
				fragment.adapter = new HotStyleAdapter(
						fragment.activity, infos, fragment.categoryKey);
				// The list view is taken from the refresh view if onCreateView has not stored it
				// yet.
				if (fragment.listView == null) {
					fragment.listView = (ListView) fragment.refreshListView
							.getRefreshableView();
				}
				fragment.listView.setAdapter(fragment.adapter);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
