// Stand-in for the GCM client library (com.google.android.gcm), which no registry serves: the
// registrar. There is no GCM server here, so register() makes a registration id on the device and
// hands it, and unregister() its withdrawal, to the app's GCM service (the GCMBaseIntentService
// that the manifest declares) as the REGISTRATION intents GCM would send. State is kept in
// preferences, as the library keeps it.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public final class GCMRegistrar {
	static final String PREFS = "com.google.android.gcm";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Every device here can take GCM messages. */
	public static void checkDevice(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra("registration_id", "local-" + UUID.randomUUID());
		deliver(context, intent);
	}

	public static void unregister(Context context) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra("unregistered", context.getPackageName());
		deliver(context, intent);
	}

	/** Starts the app's GCM service with the intent, as GCM's broadcast would. */
	static void deliver(Context context, Intent intent) {
		try {
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
				Class<?> type = Class.forName(service.name, false, context.getClassLoader());
				if (GCMBaseIntentService.class.isAssignableFrom(type)) {
					intent.setClassName(context, service.name);
					context.startService(intent);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isRegisteredOnServer(Context context) {
		SharedPreferences p = prefs(context);
		long expires = p.getLong("onServerExpirationTime", -1);
		return p.getBoolean("onServer", false) && (expires < 0 || System.currentTimeMillis() < expires);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		long lifespan = prefs(context).getLong("onServerLifeSpan", -1);
		prefs(context).edit().putBoolean("onServer", flag)
				.putLong("onServerExpirationTime", lifespan < 0 ? -1 : System.currentTimeMillis() + lifespan).commit();
	}

	public static void setRegisterOnServerLifespan(Context context, long lifespan) {
		prefs(context).edit().putLong("onServerLifeSpan", lifespan).commit();
	}

	public static void onDestroy(Context context) {
	}
}
