package com.norvinex.adUnitJAR.utils;

/**
 * Use this enum to uniquely identify AFAdSDKMsgs. <br>
 */
public enum AFAdSDKMsgs {
	/**
	 * Use this to print AFAdSDK success messages of various types. <br>
	 */
	AFSDKGenericSuccess(0, "Success"),
	
	/**
	 * Use this to print AFAdSDK generic failures. <br>
	 */
	AFSDKGenericFailure(1, "%s = %s"),
	
	/**
	 * Use this to generate a variable_name = variable_value string. <br>
	 */
	AFSDKGenericVarValueAsString(2, "%s = %s"),

	// downloader messages. error codes start from : 3
	/**
	 * Use to signal failure to connect due to lack of Internet Connection. <br>
	 */
	AFSDKMsgNoInternetConnection(3, "Failed to connect to ", "No internet connection."),
	
	/**
	 * Use to signal failure to connect due to Network unreachability. Signals similar errors like UnknownHost, IOExceptions. <br>
	 */
	AFSDKMsgNoURLReachability(4, "Failed to connect to ", "Unreachable host. Check your internet connection. "),

	/**
	 * Use to signal failure to connect due to HTTPError. <br>
	 */
	AFSDKMsgExceptionDuringDownload(5, "Failed to connect to ", "Received an http related exception during download. "),
	
	/**
	 * Use when you are retrying an asset download which could not start. <br>
	 */
	AFSDKMsgTryingInternetReconnect(6, "Reconnect attempt to ", "Trying to connect once more."),
	
	/**
	 * This is similar to AFSDKMsgNoURLReachability but has its own error code.
	 */
	AFSDKMsgDownloadCancelled(7, "Download Cancelled ", "Download Cancelled Exception "),
	
	// json error codes start at: 50
	/**
	 * Use to signal failure to parse the ad unit json response into an object. <br>
	 */
	AFSDKMsgJSONParseResultedInNullObject(50, "Internal Error", "GSon parsed ad unit but somehow the resulting object is null !"),
	
	/**
	 * Use to signal IOException failure
	 */
	AFSDKMsgIOExceptionDuringInternetConnect(51, "Internal Error", "IOException during checkInternetConnection"),
	// sdk init error types start at: 100
	/**
	 * Use to signal the start of initialization of the ad unit lib. <br>
	 */
	AFSDKMsgInitializingAdUnitLib(100, "Initializing adUnit", "Trying to initialize ad unit lib - predownloading asset files"),
	
	/**
	 * Use to signal the failure to initialize the AFAdSDK library. <br>
	 */
	AFSDKMsgFailedInitializingAdUnitLib(101, "Initializing adUnit", "Failed to initialize ad unit lib. App will function without AFAdSDK operations"),
	
	// Asset load error types start at 151
	/**
	 * Use to signal the start of ad unit download operations <br>
	 */
	AFSDKMsgTryingAdUnitDownload(151, "Ads download", "Attempting ad unit download..."), 
	
	/**
	 * Use to signal the warning or failure to download asset. <br>
	 */
	AFSDKMsgDownloadFailed(152, "Ads download", "AF ads download failed. Will try again in %d seconds for a maximum of %d times(%d remaining times)"), // Title +3 params
	
	/**
	 * Use to signal the number of ads found in the downloaded adunit <br>
	 */
	AFSDKMsgNumberOfAds(153, "Ads download ", "Number of ads in downloaded adunit = %d"), // Title +1 param
	
	/**
	 * Use to signal that the max permissible number of download tries was exceeded <br>
	 */
	AFSDKMsgMaxDownloadFailedTriesExcceded(200, "Ads download scheduler", "Exceeded the max permissible number of download tries = %d times. Cancelling ad downloads."), // Title +1 param
	
	/**
	 * Use to signal the re/scheduling of the download daemon and its timings <br>
	 */
	AFSDKMsgReSchedulingDownloadDaemonTimings(201, "Ads download scheduler", "Re/Scheduling download daemon. Next download try in = %d seconds. Future download intervals set to=%d seconds"), // Title +2 params

	/**
	 * Use to signal that somehow an attempt was made to remove adRequest from the queue when the queue was empty
	 * */
	AFSDKMsgRemoveFromEmptyAdRequestQueue(250, "AdRequest processing", "Tried to remove adRequest from empty adRequest queue !"),

	/**
	 * Use to signal the successful removal of ad request from head of adRequest queue.
	 */
	AFSDKMsgAdRequestRemovedFromQueue(251, "AdRequest processing", "Removed adRequest of type %s from head of queue.");
	
	
	private final int code;
	private final String title;
	private final String description;

	private AFAdSDKMsgs(int code, String description) {
		this.code = code;
		this.title = "";
		this.description = description;
	}

	private AFAdSDKMsgs(int code, String title, String description) {
		this.code = code;
		this.title = title;
		this.description = description;
	}

	public final int getCode() {
		return this.code;
	}

	public final String getDescription() {
		return this.description;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	/**
	 * Standard dump format for these messages.
	 */
	@Override
	public final String toString() {
		return "Error code:" + this.code + ": " + this.title + ": " + this.description;
	}
}
