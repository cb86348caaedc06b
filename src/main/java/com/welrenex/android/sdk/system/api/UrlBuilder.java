/*
 * Builds request URLs for the SDK's endpoints by filling templates read from AppConfig with app,
 * device and network values. The constructor collects these values into static fields. Most are
 * filled only on the first construction, while appId, appKey, deviceId and connectionType are
 * refreshed on every construction. The static getters format from whatever the last construction
 * stored, so an instance must be built before any getter is called. Each value is passed through
 * Uri.encode before it is stored.
 */
package com.welrenex.android.sdk.system.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.NumberFormat;
import java.util.Locale;

public final class UrlBuilder
{
	/**
	 * Templates are resolved once at class load. Each getter fills them positionally, so argument
	 * order must match the template's placeholders.
	 */
	private static final String eligibilityCheckUrl = AppConfig.getProperty("eligibilitycheckurl");
	private static final String registrationUrl = AppConfig.getProperty("registrationurl");
	private static final String offerCheckUrl = AppConfig.getProperty("offercheckurl");

	static {
		// the redirect url is read but not used
		AppConfig.getProperty("redirecturl");
	}

	private static final String termsUrl = AppConfig.getProperty("termsurl");
	private static final String adwallFrequencyUrl = AppConfig.getProperty("adwallfrequencyurl");
    private static final String interstitialUrl = AppConfig.getProperty("interstitialurl");
    private static final String appwallUrl = AppConfig.getProperty("appwallurl");
    private static final String appMetadataUrl = AppConfig.getProperty("appmetadataurl");
    private static final String bannerUrl = AppConfig.getProperty("bannerurl");
	
	/**
	 * These fields are shared by all instances, and a new construction overwrites the ones
	 * refreshed each time.
	 */
	private static String appKey;
	private static String appId;
	private static String sdkVersion;
	private static String deviceId;
	private static String androidRelease;
	private static String androidId;
	private static String deviceModel;
	private static String connectionType;
	private static String screenInches;
	private static String manufacturer;
	private static String packageName;
	private static String networkOperator;
    private static String countryCode;
    private static String deviceIdType;
    private static String locale;
    private static String imei;
    private static String macAddress;
	private static String brand;
	private static String buildId;
    private static String serialNumber;
	/**
	 * Needed by getConnectionType, getOfferCheckUrl and isConnected2; it stays null with the
	 * no-arg constructor, so those methods need the context constructor.
	 */
	private Context context;

    public UrlBuilder()
    {
    	
    }

	public UrlBuilder(Context context)
	{
		this.context = context;
		AppConfig.getProperty("baseurl");

		appId = Uri.encode(AppConfig.getAccessToken(context));
		if (sdkVersion == null) {
			sdkVersion = Uri.encode(AppConfig.getProperty("version"));
		}

		// Reset on each construction, so a missing or negative stored id leaves it empty. A
		// missing key reads -1, "-1" fails the >= 0 test, and deviceId stays "".
		deviceId = "";
        int did = context.getSharedPreferences("ANCHO_SDK_PREFS", Context.MODE_PRIVATE).getInt("deviceId", -1);
        String strDID = "" + did;
        strDID = Uri.encode(strDID);
        // Uri.encode leaves digits and '-' unchanged, so parseInt always gets the plain number.
        if (strDID != null && !"".equals(strDID) && Integer.parseInt(strDID) >= 0)
        	deviceId = strDID;

        if (manufacturer == null) {
            String did2 = DeviceInfo.getDeviceId2(context);
            // A null or empty id is replaced by "NotAvailable" before it is encoded.
            if (did2 == null || did2.length() == 0) {
                did2 = "NotAvailable";
            }
        	manufacturer = Uri.encode(did2);
        }

        if (packageName == null) {
        	packageName = Uri.encode(AppConfig.getUniqueUserId(context));
        }

        if (androidRelease == null) {
			androidRelease = Uri.encode(DeviceInfo.getManufacturer());
		}
		
		if (deviceModel == null) {
			deviceModel = Uri.encode(DeviceInfo.getCarrierName(context));
		}

		appKey = Uri.encode(AppConfig.getAppId(context));

        if (networkOperator == null) {
            networkOperator = Uri.encode(DeviceRegistrar.getInstallerPackage(context));
        }

        if (countryCode == null) {
            countryCode = Uri.encode(DeviceRegistrar.getCategory(context));
        }

        if (locale == null) {
            locale = Uri.encode(DeviceInfo.getModel());
        }

        // The type is "IMEI" when READ_PHONE_STATE is granted and telephony returns a non-empty
        // id, otherwise "ANDROID_ID" when that secure setting is non-empty, otherwise
        // "NotAvailable". Only the type label is kept here.
        if (deviceIdType == null) {
            String info = null;
            String type = "NotAvailable";

            if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                info = mgr.getDeviceId();
                if (info != null && info.length() > 0) {
                    type = "IMEI";
                }
            }
			if (info == null || info.length() == 0) {
				info = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				if (info != null && info.length() > 0) {
					type = "ANDROID_ID";
				}
			}

            deviceIdType = Uri.encode(type);
        }
		
		// Formats with exactly one decimal, a US locale and no grouping, so the separator is
		// always '.'; 4.589 becomes "4.6".
		if (screenInches == null) {
			double height = HttpHelper.getScreenDiagonal(context);
			String strHeight;
	        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
	        formatter.setGroupingUsed(false);
	        formatter.setMaximumFractionDigits(1);
	        formatter.setMinimumFractionDigits(1);
	        strHeight = formatter.format(height);
			
			screenInches = Uri.encode(strHeight);
		}

        if (imei == null) {
            imei = Uri.encode(DeviceInfo.getDeviceId2(context));
        }

        if (serialNumber == null) {
            serialNumber = Uri.encode(DeviceInfo.getSerial());
        }

        if (macAddress == null) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            // A null or empty address becomes "NotAvailable", which getEligibilityUrl then leaves
            // out.
            if (macAddress == null || "".equals(macAddress)) {
                macAddress = "NotAvailable";
            }
            macAddress = Uri.encode(macAddress);
        }

        if (androidId == null) {
            androidId = Uri.encode(DeviceInfo.getAndroidId(context));
        }
		
		if (brand == null) {
			brand = Uri.encode(DeviceInfo.getIncrementalVersion());
		}
		
		if (buildId == null) {
			buildId = Uri.encode(DeviceInfo.getReleaseVersion());
		}

		// Recomputed on every construction, and again in getOfferCheckUrl.
		connectionType = getConnectionType();
		connectionType = Uri.encode(connectionType);
	}

	public static String getAdwallFrequencyUrl() {
		return String.format(adwallFrequencyUrl, appKey, appId);
	}

	public static String getTermsUrl(String type) {
		String encType = Uri.encode(type);
		// The caller's type is encoded here; the other values were already encoded by the
		// constructor.
		return String.format(termsUrl, sdkVersion, encType, appKey);
	}

	public static String getRegistrationUrl(String acceptedTypes, String version) {
		String url = String.format(registrationUrl, appKey, deviceId, appId, sdkVersion, version);

		// acceptedTypes is appended after formatting and encoded separately.
		url += "&acceptedTypes=" + Uri.encode(acceptedTypes);
		return url;
	}
	
	/**
	 * width and height go in as ints, so the matching placeholders must accept integers.
	 */
	public static String getInterstitialAdUrl(String adMode, String adType, int width, int height) {
		String url = String.format(interstitialUrl, appKey, appId, adMode,
								   packageName, countryCode, deviceModel, androidRelease,
                                   locale, width, height, adType);
        new StringBuilder("#####" + "getInterestialAdUrl: " + url);
		return url;
	}

	/**
	 * Here height and width are strings and come after adMode, height first.
	 */
	public static String getBannerAdUrl(String adSize, String adMode, String height, String width) {
		String url = String.format(bannerUrl, appKey, appId, adSize,
				packageName, countryCode, deviceModel, androidRelease,
				locale, adMode, height, width);
        new StringBuilder("#####" + "getBannerAdUrl: " + url);
		return url;
	}
	
	/**
	 * Returns true while the active network is still connecting as well as once connected.
	 */
	public static final boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cm.getActiveNetworkInfo() != null) 
				&& (cm.getActiveNetworkInfo().isConnectedOrConnecting());
	}

	/**
	 * Fills ten template values, then appends each optional id only when it holds a usable value.
	 * deviceId is checked for empty before parseInt, so an empty value never throws
	 * NumberFormatException.
	 */
	public static String getEligibilityUrl()
	{
		StringBuilder sb = new StringBuilder(
				String.format(eligibilityCheckUrl,
						appKey, appId, sdkVersion, connectionType, screenInches, androidRelease,
						deviceModel, locale, brand, buildId));

		if (imei != null && !"".equals(imei) && !"NotAvailable".equalsIgnoreCase(imei)) {
			sb = sb.append("&imei=").append(imei);
		}

		if (serialNumber != null && !"".equals(serialNumber) && !"NotAvailable".equalsIgnoreCase(serialNumber)) {
			sb = sb.append("&serial=").append(serialNumber);
		}

		if (macAddress != null && !"".equals(macAddress) && !"NotAvailable".equalsIgnoreCase(macAddress)) {
			sb = sb.append("&wifiMac=").append(macAddress);
		}

        if (androidId != null && !"".equals(androidId) && !"NotAvailable".equalsIgnoreCase(androidId)) {
            sb = sb.append("&androidId=").append(androidId);
        }

        if (deviceId != null && !"".equals(deviceId) && Integer.parseInt(deviceId) >= 0) {
            sb = sb.append("&deviceId=").append(deviceId);
        }

        return sb.toString();
	}

	public static String getAppwallUrl(String mode) {
		return String.format(appwallUrl, appKey, appId, packageName, mode);
	}

	public static String getAppMetadataUrl() {
		return String.format(appMetadataUrl, appKey, appId);
	}
	
	/**
	 * Reports "WIFI" whenever the Wi-Fi radio is enabled, even if another network is active;
	 * otherwise it uses the active network's type name, or "UNKNOWN" if there is none.
	 */
	private String getConnectionType() {
		WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
		
		String strConn;
		if(wifiMan.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
            strConn = "WIFI";
        } else {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (cm != null && cm.getActiveNetworkInfo() != null) {
	        	strConn = cm.getActiveNetworkInfo().getTypeName();
	        	if (strConn != null) {
	        		return strConn;
	        	}
	        }
	        strConn = "UNKNOWN";
        }
		
		return strConn;
	}
	
	/**
	 * Refreshes connectionType, then fills eighteen template values, with androidRelease passed
	 * twice. test_track_id is added only when trackId is stored, so the 999 default is never used;
	 * a stored 7 appends "&test_track_id=7".
	 */
	public final String getOfferCheckUrl(String placementId) {
		connectionType = getConnectionType();
		connectionType = Uri.encode(connectionType);
		
		String strUrl = String.format(offerCheckUrl,
                deviceId, appId, connectionType, screenInches, manufacturer, packageName,
                androidRelease, deviceModel, appKey, sdkVersion, placementId, deviceIdType, locale,
                networkOperator, countryCode, androidRelease, brand, buildId);

        SharedPreferences prefs = context.getSharedPreferences("ANCHO_SDK_PREFS", Context.MODE_PRIVATE);
		if (prefs.contains("trackId")) {
			int trackId = prefs.getInt("trackId", 999);
			String encodedTrackId = Uri.encode(String.valueOf(trackId));
			strUrl = strUrl + "&test_track_id=" + encodedTrackId;
		}

        new StringBuilder("Offer check url: ").append(strUrl);

		return strUrl;
	}

	/**
	 * Stricter than isNetworkConnected: the network must be available and already connected, not
	 * just connecting. Otherwise a message is printed to standard output.
	 */
	public final boolean isConnected2()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() 
				&& cm.getActiveNetworkInfo().isConnected())
        {
            connected = true;
        } else {
            System.out.println("Connection Not Present");
        }
		return connected;
	}
}
