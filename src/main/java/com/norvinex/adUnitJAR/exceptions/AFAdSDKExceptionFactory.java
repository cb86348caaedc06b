/*
 * Maps each exception type constant to an exception object built once in a static initializer, and
 * returns those shared objects by type. All thirteen constants are registered, so a lookup with
 * any non-null constant succeeds.
 */
package com.norvinex.adUnitJAR.exceptions;

import java.util.Hashtable;

public class AFAdSDKExceptionFactory {

	public enum AFAdSDKExceptionType {

		ERR_DEFAULT_UNKNOWN,
		ERR_NO_LIB_INIT,
		ERR_NO_INTERNET,
		ERR_NO_EVENT_DELEGATE_SET,
		ERR_NO_AD,
		ERR_BAD_CALL,
		ERR_AD_ALREADY_DISPLAYED,
		ERR_AD_CANCELLED_BY_DEV,
		ERR_PANEL_ALREADY_DISPLAYED,
		ERR_OPEN_NOTIF_NOTFOUND,
		ERR_AD_DOWNLOAD_MAX_RETRIES_EXCEEDED,
		ERR_AD_DOWNLOAD_CANCELLED_MIDWAY,
		ERR_AD_WEBSERVICE_BADJSON_RECEIVED;
		
	}
	
	/**
	 * Hashtable is synchronized and rejects null keys. This map is filled once at class load and
	 * is only read after that.
	 */
	private static Hashtable<AFAdSDKExceptionType, AFAdSDKException> afAdSDKExceptionMap = new Hashtable<AFAdSDKExceptionType, AFAdSDKException>();
	
	static {
		// Each exception is constructed here, during class initialization, so its stack trace
		// records this initializer rather than the place where it is later thrown.
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_DEFAULT_UNKNOWN, new AFAdSDKException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_NO_LIB_INIT, new AFLibraryNoInitException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_NO_INTERNET, new AFNoInternetException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_NO_EVENT_DELEGATE_SET, new AFNoEventDelegateSetException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_NO_AD, new AFNoAdException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_BAD_CALL, new AFBadAPICallException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_AD_ALREADY_DISPLAYED, new AFAdAlreadyDisplayedException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_AD_CANCELLED_BY_DEV, new AFAdCancelledByDevException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_PANEL_ALREADY_DISPLAYED, new AFPanelAlreadyDisplayedException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_OPEN_NOTIF_NOTFOUND, new AFOpenNotifNotFoundException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_AD_DOWNLOAD_MAX_RETRIES_EXCEEDED, new AFAdMaxDownloadRetriesExceedException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_AD_DOWNLOAD_CANCELLED_MIDWAY, new AFAdDownloadCancelledException());
		afAdSDKExceptionMap.put(AFAdSDKExceptionType.ERR_AD_WEBSERVICE_BADJSON_RECEIVED, new AFAdBadJSonFromWebServiceException());
	}
	
	public static AFAdSDKException getAFAdSDKException(AFAdSDKExceptionType exceptType) {
		// Because every constant is registered, this branch is not reached for a non-null type. A
		// null type makes Hashtable.containsKey throw NullPointerException before the check runs.
		if(!afAdSDKExceptionMap.containsKey(exceptType)) {
			throw new IllegalArgumentException("Invalid AFSDKType or Map not initialized");
		}
		// Returns the same instance on every call, so every throw of a given type shares one
		// object.
		return afAdSDKExceptionMap.get(exceptType);
	}

}
