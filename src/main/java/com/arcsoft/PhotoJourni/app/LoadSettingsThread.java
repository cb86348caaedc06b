/*
 * Reloads the settings screen's recent cloud account records off the UI thread, matches them
 * against bound accounts, then posts code 17 to the activity's handler.
 */
package com.arcsoft.PhotoJourni.app;

final class LoadSettingsThread extends Thread {
	public final void run() {
		if (activity.thirdCloudAccounts != null) {
			activity.thirdCloudAccounts.clear();
		}
		
		activity.thirdCloudAccounts = activity.cloudManager.getRecentRecords();
		activity.matchBoundAccounts();
		activity.handler.sendEmptyMessage(17);
	}

	LoadSettingsThread(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	final SettingActivity activity;
}
