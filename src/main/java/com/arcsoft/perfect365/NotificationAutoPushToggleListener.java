/*
 * Toggles the auto-push notification setting when its control is clicked. It reads the stored
 * flag, sets the checkbox in NotficationSetting to the opposite, logs an analytics event naming
 * the new state, and stores the inverted value.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.UserManager;

final class NotificationAutoPushToggleListener implements View.OnClickListener {
	
	final NotficationSetting setting;
	
	NotificationAutoPushToggleListener(NotficationSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View v) {
		// The stored preference, not the checkbox, decides the new state: if it was false, this
		// click turns it on and logs the on event.
		boolean isNotifeEnabled = AppPreferences.isNotificationEnabled(setting);
		setting.setAutoPushChecked(!isNotifeEnabled);
		if (!isNotifeEnabled) {
			UserManager.logEvent(setting.getString(R.string.flurry_notification_setting),
				setting.getString(R.string.flurry_notification_auto_push), setting.getString(R.string.flurry_notification_on));
		} else {
			UserManager.logEvent(setting.getString(R.string.flurry_notification_setting),
				setting.getString(R.string.flurry_notification_auto_push), setting.getString(R.string.flurry_notification_off));
		}
		AppPreferences.setNotificationEnabled(setting, !isNotifeEnabled);
	}

}
