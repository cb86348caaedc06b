/*
 * Feature flags fixed once, when the class loads, from the running API level. Focus and metering
 * areas, exposure and white-balance locks and the recording hint need Ice Cream Sandwich or later;
 * system UI visibility needs Honeycomb or later.
 */
package com.arcsoft.mirror.common;

import android.os.Build;

/**
 * Which camera and window features the platform offers.
 */
public final class ApiHelper {
	public static final boolean SUPPORTS_FOCUS_AREAS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean SUPPORTS_METERING_AREAS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean SUPPORTS_AUTO_EXPOSURE_LOCK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean SUPPORTS_AUTO_WHITE_BALANCE_LOCK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean SUPPORTS_RECORDING_HINT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean SUPPORTS_SYSTEM_UI_VISIBILITY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	private ApiHelper() {
	}
}
