/*
 * Confirms the repeat-days dialog: it logs the chosen days, applies them to the daily
 * notification, saves the alarm setting, updates the alarm and closes the dialog.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class OneLookADayRepeatListener implements DialogInterface.OnClickListener {
	
	final OneLookADayActivity activity;
	
	OneLookADayRepeatListener(OneLookADayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserManager.logEvent(activity.getString(R.string.event_name_daily_makeup), activity.getString(R.string.daily_makeup_key),
				activity.getString(R.string.daily_makeupup_repeat) + activity.repeatDays.summary());
		// dailyNotification is used without a null check, so it must exist before this dialog is
		// confirmed; the setting is saved before updateAlarm runs.
		activity.dailyNotification.setRepeatDays(activity.repeatDays);
		activity.saveAlarmSetting();

		activity.updateAlarm();
		activity.repeatDialog.dismiss();
	}
}
