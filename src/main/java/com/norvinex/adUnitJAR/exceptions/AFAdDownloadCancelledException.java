/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeAdDownloadCancelledByDeveloper error, whose
 * description becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdDownloadCancelledByDeveloper;

public class AFAdDownloadCancelledException extends AFAdSDKException {

	public AFAdDownloadCancelledException() {
		super(AFSDKErrorCodeAdDownloadCancelledByDeveloper);
	}
	
}
