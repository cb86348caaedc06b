/*
 * Keeps one process-wide EventLogger, created on the first getInstance call from the log pixel URL
 * in AppConfig, the installer package and the time of the APK's classes.dex entry; every static
 * log method in EventLogger reaches its logger this way. Separately, it schedules and cancels a
 * repeating broadcast to WelreNexReceiver.
 */
package com.welrenex.android.sdk.system.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welrenex.android.sdk.system.api.AppConfig;
import com.welrenex.android.sdk.system.api.DeviceRegistrar;
import com.welrenex.android.sdk.system.receiver.WelreNexReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

public class LoggerHolder {
	private static LoggerHolder instance;
	private EventLogger logger;

	public LoggerHolder() {
	}

	private LoggerHolder(Context context) {
		String time = "";
		// Any failure here, including a null zipEntry when classes.dex is absent, is caught and
		// leaves time empty; the format has no time zone set, so the default zone is used.
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					0);
			String apk = ai.sourceDir;
			ZipFile zipFile = new ZipFile(apk);
			java.util.zip.ZipEntry zipEntry = zipFile.getEntry("classes.dex");
			long entryTime = zipEntry.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss'Z'");
			time = dateFormat.format(new Date(entryTime));
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = AppConfig.getProperty("logpixelurl");
		
		logger = new EventLogger(context, url, DeviceRegistrar.getInstallerPackage(context), time);
	}

	public static LoggerHolder getInstance(Context context) {
		// The logger keeps the context of the first caller, and later contexts are ignored.
		if (instance == null) {
			instance = new LoggerHolder(context);
		}
		return instance;
	}

	/**
	 * Sets a repeating alarm that sends SET_BROADCAST_REPEATING to WelreNexReceiver, starting
	 * now. RTC does not wake a sleeping device.
	 */
	public static void scheduleAlarm(Context context, boolean boot) {
		Intent intent = new Intent(context, WelreNexReceiver.class);
		intent.setAction("SET_BROADCAST_REPEATING");
		if (boot) {
			intent.putExtra("boot", true);
		}
		PendingIntent p = PendingIntent
				.getBroadcast(
						context,
						1,
						intent,
						PendingIntent.FLAG_CANCEL_CURRENT
								| Intent.FILL_IN_ACTION);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The property is used unchanged as the interval, which setRepeating takes in
		// milliseconds; a non-numeric value throws NumberFormatException.
		int seconds = Integer.valueOf(AppConfig.getProperty("checkfrequency"));
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), seconds, p);
	}
	

	public static void cancelAlarm(Context context) {
		Intent intent = new Intent(context, WelreNexReceiver.class);
		intent.setAction("SET_BROADCAST_REPEATING");
		// Request code 1 and an intent with the same action and component match the scheduled
		// alarm; extras such as boot are ignored in that match.
		PendingIntent p = PendingIntent
				.getBroadcast(
						context,
						1,
						intent,
						PendingIntent.FLAG_CANCEL_CURRENT
								| Intent.FILL_IN_ACTION);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(p);
	}

	public final EventLogger getLogger() {
		return logger;
	}

}
