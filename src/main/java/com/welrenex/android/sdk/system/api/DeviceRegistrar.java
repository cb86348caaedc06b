/*
 * Sends the device's registration action to the server and reacts locally to registration action
 * codes. It also offers static helpers for the installer package, category and version name.
 * registerDevice builds a registration URL from the token and action, PUTs it, and returns 200 or
 * throws APIException. handleAction maps codes 1 to 5, and any other code, to scheduling or
 * cancelling the LoggerHolder alarm and to EventLogger activation events; code 4 also opens
 * TermsAndConditionsActivity. The instance methods use context, which the no-argument constructor
 * leaves null.
 */
package com.welrenex.android.sdk.system.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.welrenex.android.sdk.devicereg.termsandconditions.TermsAndConditionsActivity;
import com.welrenex.android.sdk.model.RegistrationRecord;
import com.welrenex.android.sdk.system.exception.APIException;
import com.welrenex.android.sdk.system.http.ApiResponse;
import com.welrenex.android.sdk.system.tracking.EventLogger;
import com.welrenex.android.sdk.system.tracking.LoggerHolder;
import com.welrenex.android.sdk.system.service.WelreNexService;

import java.util.UUID;

public class DeviceRegistrar {

    private Context context;

    public DeviceRegistrar() {
    }

    public DeviceRegistrar(Context context) {
        this.context = context;
    }

    /**
     * The name is upper-cased, so "com.example.store" becomes "COM.EXAMPLE.STORE". A null
     * installer, or any exception, gives "NotAvailable".
     */
    public static final String getInstallerPackage(Context context) {
        String installerPackageName = null;
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            installerPackageName = pm.getInstallerPackageName(packageName);
        } catch (Exception e) {
        }
        if (installerPackageName == null) {
            return "NotAvailable";
        }
        return installerPackageName.toUpperCase();
    }

    /**
     * Returns the category from the service configuration.
     *
     * @param conext
     * @return category, or "NotAvailable"
     */
    public static final String getCategory(Context conext) {
        // The category is read from WelreNexService's static prefs. It falls back to
        // "NotAvailable" when prefs is null, has no category, or the read throws, in which case
        // the error is also logged.
        String category = null;
        try {
            if (WelreNexService.prefs != null) {
                category = WelreNexService.prefs.getString("category");
            }
            if (category == null) {
                category = "NotAvailable";
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logError(conext, e);
            category = "NotAvailable";
        }
        return category;
    }

    /**
     * As reported in the appManifest android:versionName
     *
     * @param applicationContext
     * @return versionName, or "NotAvailable"
     */
    public static final String getVersionName(Context applicationContext) {
        // Returns whatever versionName the package manager reports, which is null when the
        // manifest sets none; a lookup failure keeps "NotAvailable".
        String versionName = "NotAvailable";
        try {
            versionName = applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Sends the registration action to the server.
     *
     * @return the status code, always 200
     * @throws APIException if the server returned another status
     */
    int registerDevice(int action, String deviceToken) throws APIException {
        HttpHelper client = new HttpHelper(context);
        UrlBuilder adRequest = new UrlBuilder(context);
        String url = UrlBuilder.getRegistrationUrl(deviceToken, String.valueOf(action));
        ApiResponse response = client.put(url);
        if (response.getStatusCode() == 200) {
            return response.getStatusCode();
        } else {
            throw new APIException(url + " returned a status other than 200");
        }
    }

    public void handleAction(int action, String altDevToken, String funnelIdIn) {
        // Every logged event and the terms intent use this fresh id; funnelIdIn is passed only to
        // RegistrationRecord.
        String funnelId = UUID.randomUUID().toString();
        SharedPreferences prefs = context.getSharedPreferences(
                "ANCHO_SDK_PREFS", 0);
        // Every case except 1 cancels the logger alarm.
        switch (action) {
            case 1: {
                LoggerHolder.scheduleAlarm(context, false);
                break;
            }
            case 2: {
                LoggerHolder.cancelAlarm(context);
                EventLogger.logUserActivation(context, funnelId, "INELIGIBLE", "Ineligible");
                break;
            }
            case 3: {
                EventLogger.logUserActivation(context, funnelId, "INELIGIBLE", "Unregistered");
                LoggerHolder.cancelAlarm(context);
                break;
            }
            case 4: {
                EventLogger.logUserActivation(context, funnelId, "ELIGIBLE", "Eligible");
                LoggerHolder.cancelAlarm(context);
                // The database is opened only to check that it can be, and the handle is closed at
                // once. The terms screen is started only when the open returned a handle.
                SQLiteDatabase database = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
                boolean hasDb = (database != null) ? true : false;
                if (database != null)
                    database.close();

                // show the terms and conditions screen
                if (hasDb) {
                    RegistrationRecord record = new RegistrationRecord(funnelIdIn, altDevToken, "Active");
                    // Falls back to "Default" when no terms version has been stored.
                    String termsVersion = prefs.getString("termsVersion", "Default");
                    Intent intent = new Intent(context, TermsAndConditionsActivity.class);
                    intent.putExtra("applicationId", record.getApplicationId());
                    intent.putExtra("deviceId", record.getDeviceId());
                    intent.putExtra("status", record.getStatus());
                    intent.putExtra("funnelId", funnelId);
                    intent.putExtra("termsVersion", termsVersion);
                    // NEW_TASK is required because context need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            }
            case 5: {
                LoggerHolder.cancelAlarm(context);
                EventLogger.logUserActivation(context, funnelId, "INELIGIBLE", "Skipped");
                break;
            }
            // Catches every unlisted code, including the -1 that acceptTerms or declineTerms
            // return on failure.
            default:
                LoggerHolder.cancelAlarm(context);
                EventLogger.logUserActivation(context, funnelId, "FAILED", "Failed");
                break;

        }
    }

}
