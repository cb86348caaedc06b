/*
 * Static accessors for app-level configuration. The app id and access token come from the
 * "ANCHO_SDK_PREFS" shared preferences, falling back to manifest meta-data. Properties come from a
 * bundled anchosdk.properties resource, and a per-install id is kept in a private file. Most
 * failures are swallowed, and the methods return "NotAvailable" or null instead of throwing.
 */
package com.welrenex.android.sdk.system.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Properties;
import java.util.UUID;

public class AppConfig {

    private AppConfig() {
        // cannot be instantiated directly.
    }

    /**
     * Return the application id for the application associated with this
     * instance of SDK, or "NotAvailable"
     *
     * @param context applicationContext
     * @return applicationId
     */
    public static final String getAppId(Context context) {
        // -1 marks "nothing stored". If the key holds another type, getInt throws, the catch
        // swallows it and -1 stays.
        int applicationId = -1;
        SharedPreferences prefs = context.getSharedPreferences(
                "ANCHO_SDK_PREFS", 0);
        try {
            applicationId = prefs.getInt(
                    "ANCHO_PREFS_SECRET_APP_ID", -1);
        } catch (Exception e) {
        }
        if (applicationId == -1) {
            // applicationId is a number
            int ocmApplicationId = -1;
            int appId = -1;
            String applicationId2 = "NotAvailable";
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // When the manifest has no meta-data, metaData is null, the catch runs and the
                // method returns "NotAvailable". A missing ocm-application-id reads as 0, so
                // application-id is used; when both are missing the result is "0".
                ocmApplicationId = appInfo.metaData
                        .getInt("ocm-application-id");
                appId = ocmApplicationId != 0 ? ocmApplicationId
                        : appInfo.metaData.getInt("application-id");
                applicationId2 = String.valueOf(appId);
            } catch (Exception e) {
            }
            return applicationId2;
        }
        return String.valueOf(applicationId);
    }

    /**
     * Loads the whole properties file on every call. It tries the classpath root first, then
     * /assets/. If neither exists, the stream is null, load throws, the catch logs it and the
     * result is null.
     */
    public static final String getProperty(String key) {
        Properties p = new Properties();
        try {
            new StringBuilder("Getting property: ").append(key);

            new StringBuilder("Class: ").append(AppConfig.class.toString());

            String propertiesFile = "/anchosdk.properties";
            URL url = AppConfig.class.getResource("/anchosdk.properties");

            new StringBuilder("Properties URL: ").append(url);

            if (url == null) {
                propertiesFile = "/assets/anchosdk.properties";
                url = AppConfig.class.getResource("/assets/anchosdk.properties");
            }

            new StringBuilder("Properties URL (Round 2): ").append(url);

            // propertiesFile always names the path whose URL was found last, or the /assets path
            // when neither was found.
            InputStream is = AppConfig.class.getResourceAsStream(propertiesFile);
            try {
                p.load(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p.getProperty(key);
    }

    /**
     * Returns the welrenex access token for this instance of the SDK.
     *
     * @param context
     * @return access token, or "NotAvailable"
     */
    public static final String getAccessToken(Context context) {
        String applicationId = "-1";
        SharedPreferences prefs = context.getSharedPreferences(
                "ANCHO_SDK_PREFS", 0);
        try {
            applicationId = prefs.getString(
                    "ANCHO_PREFS_SECRET_ACCESS_TOKEN", "-1");
        } catch (Exception e) {
        }
        // "-1" is the sentinel for no stored token. The fallback tries ocm-access-token, then
        // access-token. If both are absent it returns null; if meta-data cannot be read it returns
        // "NotAvailable".
        if ("-1".equals(applicationId)) { // no stored token, just
            // grab metadata
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                applicationId = appInfo.metaData.getString("ocm-access-token");
                if (applicationId == null) {
                    applicationId = appInfo.metaData.getString("access-token");
                }
            } catch (Exception e) {
                applicationId = "NotAvailable";
            }
            return applicationId;
        }
        return applicationId;
    }

    /**
     * Returns a unique ID for this installation, generated and stored in a
     * file on first use.
     *
     * @param context
     * @return unique user id, or "NotAvailable"
     */
    public static final synchronized String getUniqueUserId(Context context) {
        // Static synchronized, so concurrent calls in one process cannot both create the file. The
        // file holds a 36-character random UUID written on first use and read back whole
        // afterwards.
        File installation = new File(context.getFilesDir(), "UniqueUserId");
        String uuid = "NotAvailable";
        try {
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                out.write(UUID.randomUUID().toString().getBytes());
                out.close();
            }

            RandomAccessFile f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            // Bytes are written and read with the platform default charset, so the same string
            // comes back on every later call while the file exists.
            uuid = new String(bytes);
        } catch (Exception e) {
        }
        return uuid;
    }

}
