/*
 * Handles the daily-look notification switch, and acts only when canChangeNotification allows it.
 * With an existing dailyNotification, it flips the enabled flag, then the switch, the preference
 * and the object, logs an on or off event, and saves the alarm setting. With no dailyNotification,
 * it creates the alarm setting, starts the alarm and turns the switch on.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.UserManager;

final class OneLookADayToggleListener implements View.OnClickListener {
	
	final OneLookADayActivity activity;
	
	OneLookADayToggleListener(OneLookADayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.canChangeNotification()) {
			UserManager.logEvent(activity.getString(R.string.event_name_daily_makeup), activity.getString(R.string.daily_makeup_key),
				activity.getString(R.string.daily_makeupup_onoff));
			// A null dailyNotification means no alarm has been set up yet, so the first click
			// always enables and only the on event is logged.
			if (activity.dailyNotification != null) {
				boolean enabled = activity.dailyNotification.enabled;
				activity.setNotificationSwitch(!enabled);
				AppPreferences.setOneLookADayNotification(activity, !enabled);
				activity.dailyNotification.enabled = !enabled;
				// The flag is read after it was inverted, so true here means the switch has just
				// been turned on.
				if (activity.dailyNotification.enabled) {
					UserManager.logEvent(activity.getString(R.string.event_name_daily_makeup), activity.getString(R.string.daily_makeupup_onoff),
							activity.getString(R.string.daily_makeupup_notification_on));
				} else {
					UserManager.logEvent(activity.getString(R.string.event_name_daily_makeup), activity.getString(R.string.daily_makeupup_onoff),
							activity.getString(R.string.daily_makeupup_notification_off));
				}
				activity.saveAlarmSetting();
			} else {
				UserManager.logEvent(activity.getString(R.string.event_name_daily_makeup), activity.getString(R.string.daily_makeupup_onoff),
						activity.getString(R.string.daily_makeupup_notification_on));
				activity.initAlarmSetting();
				activity.startAlarm();
				activity.setNotificationSwitch(true);
			}
		}
	}
}
