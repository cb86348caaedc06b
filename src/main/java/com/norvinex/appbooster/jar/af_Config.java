/*
 * Gathers the SDK's fixed settings: server endpoints, bracketed placeholder tags used inside URL
 * templates, the default text encoding, and image addresses built from one shared prefix.
 * Interface fields are implicitly static and final, and these are compile-time constants, so
 * classes that read them get the values inlined and must be recompiled after any change here.
 */
package com.norvinex.appbooster.jar;

public interface af_Config {

	static public final String APPBOOSTER_VERSION = "2.1.3";
	static public final String APPBOOSTER_BUILD = "5415149";
	
	static public final String AF_API_URL = "http://api.adsdk.example/";
	
	static public final String APPBOOSTER_ADEVENTS_URL = "http://eve.adsdk.example/ws/sdk/generic/v2/processevents.php";
	static public final String APPBOOSTER_MOEVENTS_URL = "http://eve.adsdk.example/ws/adunit/ops.php";
	static public final String APPBOOSTER_NOTIFICATIONS_URL = "http://sdk.adsdk.example/ws/sdk/generic/v1/notifications.php";
	/**
	 * The feedback template embeds the same bracketed strings as URL_CUSTOM_TAG_TOKEN and
	 * URL_CUSTOM_TAG_DID below, so the URL is only usable after those tags are replaced.
	 */
	static public final String APPBOOSTER_FEEDBACK_URL = "http://sdk.adsdk.example/ws/sdk/generic/v1/feedback/feedbackForm.php?t=[SDKTOKEN]&did=[DID]";
	/**
	 * Push registration and the generic endpoint hold identical strings; changing one does not
	 * change the other.
	 */
	static public final String APPBOOSTER_PUSHREGISTRATION_URL = "http://sdk.adsdk.example/ws/sdk/generic/v2/process/index.php";
	static public final String APPBOOSTER_GENERIC_URL = "http://sdk.adsdk.example/ws/sdk/generic/v2/process/index.php";
	static public final String APPBOOSTER_GENERIC_OLD_URL = "http://sdk.adsdk.example/ws/sdk/generic/v1/";
	
	/**
	 * Each tag includes its square brackets and so matches the bracketed text in the templates
	 * literally.
	 */
	static public final String URL_CUSTOM_TAG_TYPE = "[TYPE]";
	static public final String URL_CUSTOM_TAG_DID = "[DID]";
	static public final String URL_CUSTOM_TAG_NID = "[NID]";
	static public final String URL_CUSTOM_TAG_TOKEN = "[SDKTOKEN]";
	
	static public final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * The prefix ends with a slash, so each image constant below is the prefix followed directly
	 * by a file name.
	 */
	static public final String IMG_URL_PREFIX = "http://static.adsdk.example/sdk/android/";
	static public final String IMG_BACK = IMG_URL_PREFIX + "back.png";
	static public final String IMG_CLOSE = IMG_URL_PREFIX + "close.png";
	static public final String IMG_FEEDBACK = IMG_URL_PREFIX + "feedback.png";
	static public final String IMG_LOGO = IMG_URL_PREFIX + "sdk_logo.png";
	static public final String IMG_MORE_ARROW = IMG_URL_PREFIX + "moreArrow.png";
	static public final String IMG_OVERL_BLACK = IMG_URL_PREFIX + "overlay_icon_black.png";
	static public final String IMG_OVERL_CLOSE = IMG_URL_PREFIX + "overlay_close.png";
	static public final String IMG_READ = IMG_URL_PREFIX + "read.png";
	static public final String IMG_READ_INACTIVE = IMG_URL_PREFIX + "readInactive.png";
	
	static public final int LAST_KNOWN_TYPE = 11;
	
}
