package com.norvinex.appbooster.jar.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.af_NotificationsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class af_DeviceConfiguration {

    private af_DeviceConfiguration() {
        // Throwing here also blocks reflective instantiation of this static-only class.
        throw new UnsupportedOperationException();
    }

    /* TAG:                       */
    private static final String TAG = "af_DeviceConfiguration ";

    /* JSON root fields:          */
    private static final String WS_DEVICE_ID_JSONROOT = "deviceid";
    private static final String WS_DEVICE_SDK_TOKEN_JSONROOT = "sdktoken";
    public static final String WS_HOST_APP_APPBOOSTER_SDK_VERSION_JSONROOT = "sdkversion";
    public static final String WS_DEVICE_CONFIG_ANDOROID_JSONROOT = "config_android";

    /* JSON type fields:          */
    private static final String WS_DEVICE_OS = "deviceos";
    private static final String WS_DEVICE_API_LEVEL = "api_level";
    private static final String WS_DEVICE_TYPE = "type";
    private static final String WS_DEVICE_BRAND = "brand";
    private static final String WS_DEVICE_MODEL = "model";
    private static final String WS_DEVICE_ISADVERTISERID = "is_ad_id";
    private static final String WS_DEVICE_TIMEZONE = "tz";
    private static final String WS_DEVICE_LOCALE = "locale";
    public static final String WS_HOST_APP_APPBOOSTER_SDK_VERSION = "sdkv";
    public static final String WS_HOST_APP_VERSION = "appv";

    private static final String WS_NETWORK_PROVIDER = "netProvider";
    private static final String WS_NETWORK_TYPE = "netType";
    private static final String WS_NETWORK_SUBTYPE = "netSubtype";
    private static final String WS_NETWORK_ISROAMING = "netIsRoam";

    /* Legacy:                    */
    private static final String WS_DEVICE_TYPE_OLD = "devicetype";
    public static final String WS_HOST_APP_VERSION_OLD = "appversion";
    private static final String WS_SDK_VERSION_OLD = "sdkVersion";

    /* Static state:              */
    private static String sChangedConfig = null;
    /**
     * Set once by getDeviceConfigIfChanged. Nothing in this class clears it.
     */
    private static boolean sCheckedForChangesFlag = false;

    /**
     * Constructs the main device description payload in JSON.
     * @param deviceId
     * @param szSdkToken
     * @return
     */
    public static String createDevicePayloadJSon(final Context context, final String deviceId, final String szSdkToken) {
        /* */
        JSONObject payloadJSon;
        // Payload shape: {"deviceid":…, "sdktoken":…, "sdkversion":…,
        // "requests":{"config_android":{…}}}.
        JSONObject requestsObj;

        /* Payload init: */
        payloadJSon = new JSONObject();
        requestsObj = new JSONObject();

        /* Config init: */
        try {
            payloadJSon.put(WS_DEVICE_ID_JSONROOT, deviceId);    // Device's ID
            payloadJSon.put(WS_DEVICE_SDK_TOKEN_JSONROOT, szSdkToken); // AppID
            payloadJSon.put(WS_HOST_APP_APPBOOSTER_SDK_VERSION_JSONROOT, af_utils.getAppBoosterJARVersionAsStr());  // SDK version
            requestsObj.put(WS_DEVICE_CONFIG_ANDOROID_JSONROOT, getCurrentConfigAsJSonObject(context));  // Current configuration object
            payloadJSon.put("requests", requestsObj );
        } catch (JSONException e) {
            // On a JSON error, the fields added so far are still returned.
            af_Log.e(TAG, e.getMessage() );
        }

        /* Pack the deviceProfile summary in JSON format: */
        return payloadJSon.toString();
    }


    /**
     * Method used internally to retrieve informations of the current device, and pack them into a JSON String. <br>
     * 
     * @param c
     *            , the application context.
     * @return the JSON String containing the informations about the device.
     */
    private static String getCurrentConfig(Context c) {
        return getCurrentConfigAsJSonObject(c).toString();
    }

    /**
     *
     * @param c
     * @return
     */
    private static JSONObject getCurrentConfigAsJSonObject(Context c){
        /* */
        JSONObject jsonConfig;
        int engineBoosterVersion;

        /* Init: */
        engineBoosterVersion = af_utils.getAppBoosterJARVersionAsInt();
        // Returns null on JSONException. Most string values are URL-encoded as UTF-8 before being
        // stored.
        jsonConfig = new JSONObject();

        /* Populate jsnonconfig: */
        try {
            try {
                jsonConfig.put(WS_DEVICE_OS, URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8")); // Android OS version
            } catch (UnsupportedEncodingException ex) {
            }
            // Lowercasing with Locale.US keeps the result the same whatever the device's default
            // locale is.
            jsonConfig.put(WS_DEVICE_LOCALE, Locale.getDefault().getLanguage().toLowerCase(Locale.US));    // Device's locale
            // Versions below 104 get the legacy key set. 104 and above get the newer keys and
            // network details.
            if (engineBoosterVersion < 104) {
                try {
                    // This puts the same "deviceos" value again, overwriting the entry made above.
                    jsonConfig.put(WS_DEVICE_OS, URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8")); // Android OS version
                    jsonConfig.put(WS_DEVICE_TYPE_OLD, URLEncoder.encode(android.os.Build.MODEL, "UTF-8")); // Device's hardware model
                } catch (UnsupportedEncodingException e) {
                    e.getStackTrace();
                }
                jsonConfig.put(WS_SDK_VERSION_OLD, "2.1.3");
            } else if (engineBoosterVersion >= 104) {

                jsonConfig.put(WS_HOST_APP_VERSION, "" + af_utils.getHostAppVersionAsStr(c));    // Application version
                jsonConfig.put(WS_HOST_APP_APPBOOSTER_SDK_VERSION, "2.1.3");    // SDK version

                try {
                    jsonConfig.put(WS_DEVICE_API_LEVEL, URLEncoder.encode("" + af_utils.getAPILevel(), "UTF-8") );    // Android API version
                } catch (UnsupportedEncodingException ex) {
                }
                try {
                    jsonConfig.put(WS_DEVICE_TYPE, URLEncoder.encode(af_utils.getDeviceType(c), "UTF-8"));    // Device type
                } catch (UnsupportedEncodingException ex) {
                }
                try {
                    jsonConfig.put(WS_DEVICE_BRAND, URLEncoder.encode(android.os.Build.BRAND, "UTF-8"));    // Device brand
                } catch (UnsupportedEncodingException ex) {
                }
                try {
                    jsonConfig.put(WS_DEVICE_MODEL, URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));    // Device's hardware model
                } catch (UnsupportedEncodingException ex) {
                }
                try {
                    jsonConfig.put(WS_DEVICE_ISADVERTISERID, URLEncoder.encode(af_NotificationsManager.getIsAdvertiserID()?"1":"0", "UTF-8"));    // An Advertiser ID is present
                } catch (UnsupportedEncodingException ex) {
                }
                jsonConfig.put(WS_DEVICE_TIMEZONE, af_utils.getTimeZoneAsGMTOffset());  // Timezone
                jsonConfig.put(WS_DEVICE_LOCALE, Locale.getDefault().getLanguage().toLowerCase(Locale.US));    // Device's locale
                af_NetworkInfo ni = af_NetworkInfo.getInstance(c.getApplicationContext());
                jsonConfig.put(WS_NETWORK_PROVIDER , ni.getNetworkProvider());
                jsonConfig.put(WS_NETWORK_TYPE , ni.getNetworkType());
                jsonConfig.put(WS_NETWORK_SUBTYPE , ni.getNetworkSubType());
                // Roaming is sent as 1 or 0, not as a boolean.
                jsonConfig.put(WS_NETWORK_ISROAMING , ni.isRoaming()?1:0);
            } else {
                throw new RuntimeException("AppBooster jar version is incorrect or absent - Appbooster library release number somehow not found!!");
            }
        } catch (JSONException e) {
            jsonConfig = null;
        }
        /* Return the result: */
        return jsonConfig;
    }

    /**
     * Method used internally to get the current device configuration if it changed since it was last saved.
     * 
     * @param context
     *            , the current application context.
     * @return the changed device configuration in JSON format, or null if unchanged.
     */
    public static String getDeviceConfigIfChanged(Context context) {
        // The check runs once per process. Later calls return the cached answer until saveConfig
        // clears it to null.
        if (!sCheckedForChangesFlag) {
            String currentConfig = getCurrentConfig(context);
            if (currentConfig == null)
                currentConfig = getLastKnownConfig(context); // This is an error conditions
            if (hasConfigChanged(context, currentConfig)) {
                sChangedConfig = currentConfig;
            } else {
                /* No change: null reference: */
                sChangedConfig = null;
            }
            sCheckedForChangesFlag = true;
        }
        return sChangedConfig;
    }

    /**
     * Method used internally to get the last knowned device configuration.
     * 
     * @param context
     *            , the current application context.
     * @return the last device configuration in JSON format.
     */
    public static String getLastKnownConfig(Context context) {
        // A null context returns null instead of throwing.
        String lastConfig = null;

        if (context != null) {
            lastConfig = PreferenceManager.getDefaultSharedPreferences(context).getString("config", null);
        }

        return lastConfig;
    }

    /**
     * Method used internally to check if the device config has changed.
     * 
     * @param context
     *            , the current application context.
     * @param currentConfig
     *            , the current device configuration previously retrieved.
     * @return true if the current configuration string is different than the last, otherwise false.
     */
    public static boolean hasConfigChanged(Context context, String currentConfig) {
        return hasConfigChanged(context, "config", currentConfig);
    }

    /**
     * Method used internally to check if the device config has changed.
     * 
     * @param context
     *            , the current application context.
     * @param key
     *            , the saved config key.
     * @param currentConfig
     *            , the current device configuration previously retrieved.
     * @return true if the current configuration string is different than the last, otherwise false.
     */
    public static boolean hasConfigChanged(Context context, String key, String currentConfig) {
        // Null current config means "unchanged". No stored value under the key means "changed".
        // Otherwise any string difference counts.
        if (currentConfig != null) {
            String lastConfig = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
            if (lastConfig == null || currentConfig.compareTo(lastConfig) != 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Method used internally to save the current device configuration.
     * @param context
     *            , the current application context.
     * @param configStr
     *            , the device configuration JSON String to write to preferences.
     */
    public static void saveConfig(Context context, String configStr) {
        saveConfig(context, "config", configStr);
    }

    /**
     * Method used internally to save the current device configuration..
     * 
     * @param context
     *            , the current application context.
     * @param key
     *            , the saved config key.
     * @param configStr
     *            , the device configuration JSON String to write to preferences.
     */
    public static void saveConfig(Context context, String key, String configStr) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, configStr);
        // commit writes synchronously, so the caller waits for the disk write.
        editor.commit();
        // After a save, getDeviceConfigIfChanged returns null, because its flag stays set.
        sChangedConfig = null;
    }
}
