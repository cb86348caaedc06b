/*
 * Shows two check boxes whose starting state is read from AppPreferences, then hands each click to
 * its own toggle listener, which is given this activity. The two setters are the way to change
 * what the boxes show. The action bar's home item closes the screen.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;

/**
 * Notification settings opened from SettingActivity: one switch for automatic pushes and one for
 * poll replies, each stored by its toggle listener.
 */
public class NotficationSetting extends BaseActivity {
	CheckBox autoPushCheck;
	CheckBox pollReplyCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_setting);
		autoPushCheck = (CheckBox) findViewById(R.id.notification_auto_push);
		pollReplyCheck = (CheckBox) findViewById(R.id.notification_poll_reply);
		// setChecked does not fire an OnClickListener, so loading the stored values here does not
		// store anything again.
		setAutoPushChecked(AppPreferences.isNotificationEnabled(this));
		setPollReplyChecked(AppPreferences.isPollingNotificationEnabled(this));
		autoPushCheck.setOnClickListener(new NotificationAutoPushToggleListener(this));
		pollReplyCheck.setOnClickListener(new NotificationPollToggleListener(this));
	}

	final void setAutoPushChecked(boolean checked) {
		autoPushCheck.setChecked(checked);
	}

	final void setPollReplyChecked(boolean checked) {
		pollReplyCheck.setChecked(checked);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the action bar's up/home item; returning true marks the selection
		// as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
