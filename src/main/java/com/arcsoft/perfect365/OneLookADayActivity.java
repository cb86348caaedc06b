package com.arcsoft.perfect365;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;

import java.util.Calendar;

/**
 * Settings of the daily look: whether a notification brings the look of the day, on which days,
 * and a menu to hide the base face or set a new one. The notification is an alarm that opens
 * ReviewOneDayALookActivity.
 */
public class OneLookADayActivity extends BaseActivity implements View.OnClickListener {
	static final String PREFS = "one_look_a_day_alarm";

	/** The week days the alarm repeats on, Sunday first. */
	static final class RepeatDays {
		final boolean[] days = new boolean[7];

		void setDay(int day, boolean on) {
			days[day] = on;
		}

		/** The chosen days as numbers, e.g. "1,3,5"; "" for none. */
		String summary() {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < days.length; i++) {
				if (days[i]) {
					text.append(text.length() > 0 ? "," : "").append(i + 1);
				}
			}
			return text.toString();
		}
	}

	/** The stored alarm: on or off, its time and its days. */
	static final class AlarmSetting {
		boolean enabled = true;
		int hour = 8;
		int minute = 0;
		RepeatDays repeatDays = new RepeatDays();

		void setRepeatDays(RepeatDays days) {
			System.arraycopy(days.days, 0, repeatDays.days, 0, days.days.length);
		}
	}

	AlarmSetting dailyNotification;
	RepeatDays repeatDays = new RepeatDays();
	AlertDialog repeatDialog;
	PopupWindow menuPopup;
	ImageView notificationSwitch;
	TextView repeatText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_look_a_day);
		notificationSwitch = (ImageView) findViewById(R.id.daily_notification_switch);
		notificationSwitch.setOnClickListener(new OneLookADayToggleListener(this));
		repeatText = (TextView) findViewById(R.id.daily_repeat_text);
		findViewById(R.id.daily_repeat_layout).setOnClickListener(this);
		findViewById(R.id.daily_menu).setOnClickListener(this);
		findViewById(R.id.daily_look_button).setOnClickListener(this);
		if (getIntent().getBooleanExtra("fromKeyPoint", false)) {
			// the base face was just set from the key points screen
			MakeupApp.settingBaseFace = MakeupApp.editKeypoints = false;
		}
		((TextView) findViewById(R.id.daily_look_button)).setText(
				AppPreferences.isBaseFaceSet(this) ? R.string.daily_look : R.string.daily_set_face);
		dailyNotification = loadAlarmSetting(this);
		setNotificationSwitch(dailyNotification != null && dailyNotification.enabled);
		showRepeatDays();
	}

	static AlarmSetting loadAlarmSetting(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains("enabled")) {
			return null;
		}
		AlarmSetting setting = new AlarmSetting();
		setting.enabled = prefs.getBoolean("enabled", true);
		setting.hour = prefs.getInt("hour", 8);
		setting.minute = prefs.getInt("minute", 0);
		String days = prefs.getString("days", "");
		for (String day : days.split(",")) {
			if (day.length() > 0) {
				setting.repeatDays.setDay(Integer.parseInt(day) - 1, true);
			}
		}
		return setting;
	}

	final void saveAlarmSetting() {
		getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", dailyNotification.enabled)
				.putInt("hour", dailyNotification.hour).putInt("minute", dailyNotification.minute)
				.putString("days", dailyNotification.repeatDays.summary()).commit();
		showRepeatDays();
		updateAlarm();
	}

	final void initAlarmSetting() {
		dailyNotification = new AlarmSetting();
		AppPreferences.setOneLookADayNotification(this, true);
		saveAlarmSetting();
	}

	final boolean canChangeNotification() {
		return AppPreferences.isBaseFaceSet(this);
	}

	final void setNotificationSwitch(boolean on) {
		notificationSwitch.setSelected(on);
		notificationSwitch.setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
	}

	private PendingIntent alarmIntent() {
		Intent intent = new Intent(this, ReviewOneDayALookActivity.class);
		intent.putExtra("fromNotification", true);
		return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Sets the daily alarm at the stored time, from tomorrow when today's time has passed. */
	final void startAlarm() {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, dailyNotification.hour);
		next.set(Calendar.MINUTE, dailyNotification.minute);
		next.set(Calendar.SECOND, 0);
		if (next.before(Calendar.getInstance())) {
			next.add(Calendar.DAY_OF_YEAR, 1);
		}
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarms.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent());
	}

	final void updateAlarm() {
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarms.cancel(alarmIntent());
		if (dailyNotification != null && dailyNotification.enabled) {
			startAlarm();
		}
	}

	private void showRepeatDays() {
		repeatText.setText(dailyNotification == null ? "" : dailyNotification.repeatDays.summary());
	}

	/** Hides the daily look: the notification is turned off. */
	final void onHideSelected() {
		if (dailyNotification != null) {
			dailyNotification.enabled = false;
			AppPreferences.setOneLookADayNotification(this, false);
			saveAlarmSetting();
			setNotificationSwitch(false);
		}
	}

	/** Sets a new base face: the old one is dropped and a photo is picked again. */
	final void onResetSelected() {
		AppPreferences.setBaseFace(this, false);
		MakeupApp.settingBaseFace = MakeupApp.editKeypoints = true;
		goToMain(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.daily_repeat_layout) {
			if (dailyNotification == null) {
				initAlarmSetting();
			}
			System.arraycopy(dailyNotification.repeatDays.days, 0, repeatDays.days, 0, 7);
			repeatDialog = new AlertDialog.Builder(this).setTitle(R.string.daily_repeat_title)
					.setMultiChoiceItems(R.array.week_days, repeatDays.days.clone(), new OneLookADayChoiceListener(this))
					.setPositiveButton(R.string.dialog_positive, new OneLookADayRepeatListener(this))
					.setNegativeButton(R.string.dialog_negative, new OneLookADayDismissListener(this)).create();
			repeatDialog.show();
		} else if (id == R.id.daily_menu) {
			View menu = LayoutInflater.from(this).inflate(R.layout.one_look_a_day_menu, null);
			menu.findViewById(R.id.daily_menu_hide).setOnClickListener(new OneLookADayHideListener(this));
			menu.findViewById(R.id.daily_menu_reset).setOnClickListener(new OneLookADayResetListener(this));
			menuPopup = new PopupWindow(menu, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			menuPopup.showAsDropDown(view);
		} else if (id == R.id.daily_look_button) {
			if (AppPreferences.isBaseFaceSet(this)) {
				startActivity(new Intent(this, ReviewOneDayALookActivity.class));
			} else {
				// the next photo the user picks goes on to its key points, whose OK keeps it as
				// the base face and comes back here
				MakeupApp.settingBaseFace = MakeupApp.editKeypoints = true;
				goToMain(this);
			}
		}
	}
}
