/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeMaxDownloadRetriesExceeded error, whose
 * description becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeMaxDownloadRetriesExceeded;

public class AFAdMaxDownloadRetriesExceedException extends AFAdSDKException {
	
	public AFAdMaxDownloadRetriesExceedException() {
		super(AFSDKErrorCodeMaxDownloadRetriesExceeded);
	}
	
}
