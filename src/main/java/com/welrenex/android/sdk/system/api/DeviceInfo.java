/*
 * Static getters for device properties taken from Build, Settings.Secure and TelephonyManager.
 * Most of them return "NotAvailable" instead of a null or empty value.
 */
package com.welrenex.android.sdk.system.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	protected DeviceInfo() {
		// cannot be instantiated directly.
	}
	
	private static final String NO_DATA_AVAILABLE = "NotAvailable";

	public static String getSerial() { 
		String serial = NO_DATA_AVAILABLE;
        // Build.SERIAL exists only from API level 9; on older devices the result stays
        // "NotAvailable". An empty value or "unknown", in any letter case, is treated as missing.
        if (Build.VERSION.SDK_INT >= 9) {
            serial = Build.SERIAL;
            if (serial != null) {
                if ("".equalsIgnoreCase(serial) || "unknown".equalsIgnoreCase(serial)) {
                    serial = NO_DATA_AVAILABLE;
                }
            } else
                serial = NO_DATA_AVAILABLE;
        }
		return serial;
	}
	
	public static final String getAndroidId(Context context) {
        // No fallback here: the result is whatever Settings.Secure returns, null included.
        return Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static final String getModel() { 
		String model = Build.MODEL;
		if (model == null || model.length() == 0) {
			return NO_DATA_AVAILABLE;
		}
		return model;
	}

	public static final String getDeviceId2(Context context) {
		String deviceId = NO_DATA_AVAILABLE;

		// Without READ_PHONE_STATE the result is "NotAvailable"; with it, the result is whatever
		// getDeviceId returns, which may be null.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = mTelephonyMgr.getDeviceId();
		}

		return deviceId;
	}

	public static final String getManufacturer() {
		String manufacturer = Build.MANUFACTURER;
		if (manufacturer == null || manufacturer.length() == 0) {
			return NO_DATA_AVAILABLE;
		}
		return manufacturer;
	}
	
	public static final String getCarrierName(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        // The operator name is empty when the device is not registered on a network, which yields
        // "NotAvailable".
        String carrierName = telephonyManager.getNetworkOperatorName();
		if (carrierName == null || carrierName.length() == 0) {
			return NO_DATA_AVAILABLE;
		}
		return carrierName; 
	}
	
	/**
	 * Returns the build's incremental version string, or "NotAvailable" when it is empty.
	 */
	public static final String getIncrementalVersion() {
		String incremental = Build.VERSION.INCREMENTAL;
		if (incremental == null || incremental.length() == 0) {
			return NO_DATA_AVAILABLE;
		}
		return incremental;
	}

	   /**
	     * Returns the user-visible Android version string.
	     *
	     * @return release version, or "NotAvailable"
	     */
	public static final String getReleaseVersion() {
		String releaseVersion = Build.VERSION.RELEASE;
		if (releaseVersion == null || releaseVersion.length() == 0) {
			return NO_DATA_AVAILABLE;
		}
		return releaseVersion;
	}
	

	
}
