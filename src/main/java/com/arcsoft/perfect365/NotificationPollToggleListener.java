/*
 * Toggles the poll-reply notification setting on click. It reads the stored polling flag, sets the
 * NotficationSetting checkbox to its inverse, logs an event with the on or off label, and then
 * writes the inverse back.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.UserManager;

final class NotificationPollToggleListener implements View.OnClickListener {
	
	final NotficationSetting setting;
	
	NotificationPollToggleListener(NotficationSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View v) {
		boolean isPollingNotificationEnabled = AppPreferences.isPollingNotificationEnabled(setting);
		setting.setPollReplyChecked(!isPollingNotificationEnabled);
		if (!isPollingNotificationEnabled) {
			UserManager.logEvent(setting.getString(R.string.flurry_notification_setting),
				setting.getString(R.string.flurry_notification_poll_reply), setting.getString(R.string.flurry_notification_on));
		} else {
			UserManager.logEvent(setting.getString(R.string.flurry_notification_setting),
				setting.getString(R.string.flurry_notification_poll_reply), setting.getString(R.string.flurry_notification_off));
		}
		// The write comes last, so the checkbox and the logged event both reflect the value about
		// to be stored, and not the one just read.
		AppPreferences.setPollingNotification(setting, !isPollingNotificationEnabled);
	}

}
