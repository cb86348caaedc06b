/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeAdDisplayError error, whose description
 * becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdDisplayError;

public class AFAdDisplayException extends AFAdSDKException {

	public AFAdDisplayException() {
		super(AFSDKErrorCodeAdDisplayError);
	}
	
}
