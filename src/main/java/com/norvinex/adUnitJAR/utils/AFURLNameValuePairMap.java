/*
 * Builds the default parameter table for AFURL: each placeholder constant maps to a pair holding
 * the query parameter name and the value "dummy". AFURL.replaceParam swaps only the value of an
 * existing key and keeps its name. It throws on keys missing from this table, so a new URL
 * parameter needs its own put here.
 */
package com.norvinex.adUnitJAR.utils;

import java.util.LinkedHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This map holds the NameValuePair instances used exclusively by AFURL.
 */
@SuppressWarnings("serial")
class AFURLNameValuePairMap extends LinkedHashMap<String, NameValuePair> {
	/**
	 * Fills the map with the default NameValuePair of every supported parameter
	 */
	AFURLNameValuePairMap() {
		super();
		// Insertion order matters. Because this is a LinkedHashMap and replacing a value keeps its
		// key's position, AFURL.generateURL reads values() in this order, so sdktoken always
		// follows "?" and network_is_roaming always comes last.
		put(AFURL.SDK_TOKEN, new BasicNameValuePair("sdktoken", "dummy"));
		put(AFURL.SDK_VERSION, new BasicNameValuePair("sdk_version", "dummy"));
		put(AFURL.ADUNIT_VERSION, new BasicNameValuePair("adunit_version", "dummy"));
		put(AFURL.ADUNIT_ISDEBUG, new BasicNameValuePair("adunit_debug", "dummy"));
		put(AFURL.APP_VERSION, new BasicNameValuePair("app_version", "dummy"));
		put(AFURL.DEVICE_LANG, new BasicNameValuePair("device_lang", "dummy"));
		put(AFURL.DEVICE_DATE, new BasicNameValuePair("device_date", "dummy"));
		put(AFURL.DEVICE_BRAND, new BasicNameValuePair("device_brand", "dummy"));
		put(AFURL.DEVICE_MODEL, new BasicNameValuePair("device_model", "dummy"));
		put(AFURL.DEVICE_SCREEN_DENSITY, new BasicNameValuePair("device_screen_density", "dummy"));
		put(AFURL.DEVICE_TYPE, new BasicNameValuePair("device_type", "dummy"));
		put(AFURL.DEVICE_ID, new BasicNameValuePair("device_id", "dummy"));
		put(AFURL.DEVICE_ID_IS_ADVERTISER_ID, new BasicNameValuePair("device_is_advertiserid", "dummy"));
		put(AFURL.DEVICE_OS, new BasicNameValuePair("device_os", "dummy"));
		put(AFURL.NETWORK_PROVIDER, new BasicNameValuePair("network_provider", "dummy"));
		put(AFURL.NETWORK_TYPE, new BasicNameValuePair("network_type", "dummy"));
		put(AFURL.NEWORK_SUBTYPE, new BasicNameValuePair("network_subtype", "dummy"));
		put(AFURL.NETWORK_IS_ROAMING, new BasicNameValuePair("network_is_roaming", "dummy"));
	}
}
