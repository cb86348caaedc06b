package com.norvinex.adUnitJAR.utils;

import com.norvinex.appbooster.jar.af_Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This singleton generates URLs for all requests you will make to the current ad unit lib. <br>
 * Use:<br>
 * <em>
 * AFURL.getInstance().replaceParam(AFURL.SDK_TOKEN, "yourtoken").generateURL();<br>
 * String adURL = AFURL.getInstance().getCachedURL()<br>
 * </em>
 *
 *
 */

public class AFURL {
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the token that must have been assigned to you
	 */
	public static final String SDK_TOKEN = "[SDK_TOKEN]";
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the current SDK version currently loaded
	 */
	public static final String SDK_VERSION = "[SDK_VERSION]";

	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the current ad unit version currently loaded
	 */
	public static final String ADUNIT_VERSION = "[ADUNIT_VERSION]";

	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with 1 if your ad unit is in debug. 0 if not.
	 */
	public static final String ADUNIT_ISDEBUG = "[ADUNIT_DEBUG]";

	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the current App Version currently loaded
	 */
	public static final String APP_VERSION = "[APP_VERSION]";
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the current device language
	 */
	public static final String DEVICE_LANG = "[DEVICE_LANG]";
	
	/** Can be used when using replaceParam<br>
	 * Use this to place the value with the current device date
	 */
	public static final String DEVICE_DATE = "[DEVICE_DATE]";
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the device brand name
	 */
	public static final String DEVICE_BRAND = "[DEVICE_BRAND]";
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the device model name
	 */
	public static final String DEVICE_MODEL = "[DEVICE_ID_MODEL]";

	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the current device screen density
	 */
	public static final String DEVICE_SCREEN_DENSITY = "[DEVICE_SCREEN_DENSITY]";

	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the device type
	 */
	public static final String DEVICE_TYPE = "[DEVICE_TYPE]";

	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the current device identifier
	 */
	public static final String DEVICE_ID = "[DEVICE_ID]";
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with <u>1</u> if your device id is in fact the advertiser ID
	 * Use this to replace the value with <u>0</u> if it is not
	 */
	public static final String DEVICE_ID_IS_ADVERTISER_ID = "[DEVICE_ID_IS_ADVERTISER_ID]";
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the device OS
	 */
	public static final String DEVICE_OS = "[DEVICE_OS]";	
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the current network provider
	 */
	public static final String NETWORK_PROVIDER = "[NETWORK_PROVIDER]";	
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the current network type
	 */
	public static final String NETWORK_TYPE = "[NETWORK_TYPE]";
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with the current network subtype
	 */
	public static final String NEWORK_SUBTYPE = "[NEWORK_SUBTYPE]";
	
	/** Can be used when using replaceParam<br>
	 * Use this to replace the value with whether the network is roaming
	 */
	public static final String NETWORK_IS_ROAMING = "[NETWORK_IS_ROAMING]";
	/**
	 * Default value sent when initializing the URL params.
	 */
	private static final String DUMMY_STR = "dummy";
	
	/**
	 * The URL produced by the last call to generateURL()
	 */
	private String cachedURL;

	/**
	 * A HashMap of NameValuePair to put into AndroidAdsJSon PHP URL.
	 * Any replacement of a parameter value should be done through replaceParamValueInURLParamMap().
	 */
	private static HashMap<String, NameValuePair> AFADSDK_ANDR_URL_NAMEVALUEPAIR_MAP = new AFURLNameValuePairMap();

	/**
	 * The base skeleton against which replaceParams have to be done
	 */
	private static final String AFADSDK_GENERIC_URL = "http://yen.adserver.example/ws/adunit/";

	/**
	 * This is the specialised URL for Android platform on the generic URL (i.e. append AFADSDK_GENERIC_URL w/ this to obtain the full URL).
	 */
	private static final String AFADSDK_GENERIC_ANDR_URL = AFADSDK_GENERIC_URL + "android/AndroidAdsJSon.php";

	/**
	 * This object is not to be made public and shall be instantiated only within this class.
	 */
	private AFURL() {
		// nothing to init
	}

	private static AFURL instance;
	
	/**
	 * Generates a valid request URL that includes all variables, given through the paramValues map
	 * @param AFADSDK_ANDR_URL_PARAMS_MAP The Map of replacements
	 * @return Final Ad Request URL
	 */
	private String generateURL(HashMap<String, NameValuePair> AFADSDK_ANDR_URL_PARAMS_MAP) {

		String retURL = AFADSDK_GENERIC_ANDR_URL;
		boolean firstParamInURL = true;

		String currentURL = AFADSDK_GENERIC_ANDR_URL;
		
		ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>(AFADSDK_ANDR_URL_PARAMS_MAP.values());
		Iterator<NameValuePair> iter = arrayList.iterator();
		while (iter.hasNext()) {
			NameValuePair nvPair = iter.next();
			retURL = currentURL + (firstParamInURL ? "?" : "&") + nvPair.toString();
			currentURL = retURL;
			if (firstParamInURL)
				firstParamInURL = false;
		}

		return retURL;

	}
	
	/**
	 * Retrieve instance of the AFURL Singleton.
	 * @return Current instance of AFURL Singleton.
	 */
	public static AFURL getInstance() {
		if (instance == null) instance = new AFURL();
		return instance;
	}

	/**
	 * Replaces the value of a given parameter in the given param map
	 * @param parameterIDToReplaceValueOf The param map to update
	 * @param parameterValue The new value of the parameter
	 * @param stringReplaceValuesInURL The ID of the parameter you wish to set the value of
	 * @return The updated param map
	 *
	 * 			Throws a RuntimeException if the map or the parameter ID is null, empty or unknown.
	 */
	private HashMap<String, NameValuePair> replaceParamValueInURLParamMap(HashMap<String, NameValuePair> parameterIDToReplaceValueOf, String parameterValue, String stringReplaceValuesInURL) {
		if (parameterIDToReplaceValueOf == null || parameterIDToReplaceValueOf.isEmpty()) throw new RuntimeException("generateURLWithValues cannot work with null or empty URL param map. Ensure this is not null.");
		if (stringReplaceValuesInURL == null || stringReplaceValuesInURL.length() == 0) throw new RuntimeException("generateURLWithValues cannot work with a null parameter ID to replace. Ensure this is not null.");

		NameValuePair nvPair = AFADSDK_ANDR_URL_NAMEVALUEPAIR_MAP.get(stringReplaceValuesInURL);
		if (nvPair == null) throw new RuntimeException("Invalid parameter ID supplied. Check its ID properly");
		// just replace the required value, keeping the parameter name
		parameterIDToReplaceValueOf.put(stringReplaceValuesInURL, new BasicNameValuePair(nvPair.getName(), parameterValue));

		return parameterIDToReplaceValueOf;

	}
	
	/** If you wish to receive the generated ad request URL, use this generateURL()
	 * @return newly generated ad request URL
	 */
	public String generateURL() {
		cachedURL = generateURL(AFADSDK_ANDR_URL_NAMEVALUEPAIR_MAP);
		return cachedURL;
		
	}
	
	/**
	 * This gives you the last cached URL (i.e. based off the last replaceParam update). <br> If none is cached, a new one is generated.
	 * @return the last cached URL, or a newly generated one
	 */
	public String getCachedURL() {
		if (cachedURL != null && cachedURL.length() != 0) return cachedURL;
		else { 
			 generateURL();
			 return cachedURL;
		}

	}

	/**
	 * Use this method to replace any of the supported replaceParams with your $value
	 * @param $param Constant field of this class
	 * @param $value New value to make up a realistic URL
	 * @return this instance
	 */
	public AFURL replaceParam(String $param, String $value) {
		String tmp = ""; 
		try { tmp = URLEncoder.encode($value, "UTF-8"); }
		catch (Exception e) { af_Log.e("AFURL", "exception in replaceParam: " + e.toString()); }
		replaceParamValueInURLParamMap(AFADSDK_ANDR_URL_NAMEVALUEPAIR_MAP, tmp, $param);
		return this;
	}
}
