package com.welrenex.android.sdk.system.tracking;

/**
 * A device ID with its source: "IMEI", "ANDROID_ID" or "NotAvailable".
 */
final class DeviceIdentity {
	/**
	 * Contains the device ID used to identify the device.
	 */
	public String deviceId;

	/**
	 * Contains the device ID type for the device (i.e. IMEI).
	 */
	public String deviceIdType;
}
