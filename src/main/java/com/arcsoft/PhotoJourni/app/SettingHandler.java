/*
 * Handles settings screen messages by mapping codes to view setup, a toast, and sync status and
 * account list refreshes; unknown codes are ignored.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class SettingHandler extends Handler {
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			default:
				return;

			case 10:
			activity.initViews();
			return;

			case 11:
			// Code 11 rebuilds the views like code 10, then falls into the do-nothing cases.
			activity.initViews();
			// fall through

			case 12:
			case 14:
			case 15:
			return;

			case 13:
			MediaUtils.showToast(activity, StringRes.setting_message);
			return;

			case 16:
			activity.refreshSyncStatus();
			return;

			case 17:
			activity.refreshAccountList();
			return;

			case 18:
			if (activity.syncStatusText != null) {
				// msg.obj must be a Long; any other type throws ClassCastException.
				long l = ((Long) msg.obj).longValue();
				activity.syncStatusText.setText(MediaUtils
						.formatFileSize(l, false));
			}
			return;
		}
	}

	SettingHandler(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	final SettingActivity activity;
}
