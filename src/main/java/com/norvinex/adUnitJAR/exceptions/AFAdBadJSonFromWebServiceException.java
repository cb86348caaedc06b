/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeAdWebServiceBadJSonReceived error, whose
 * description becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdWebServiceBadJSonReceived;

public class AFAdBadJSonFromWebServiceException extends AFAdSDKException {

	public AFAdBadJSonFromWebServiceException() {
		super(AFSDKErrorCodeAdWebServiceBadJSonReceived);
	}
	
}
