/*
 * Unchecked SDK exception carrying the same AFSDKErrorCodeAdvertisingBadCall error as
 * AFBadAPICallException, but as a distinct type.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdvertisingBadCall;

public class AfAdRequestBadCallException extends AFAdSDKException
{
	
    public AfAdRequestBadCallException()
    {
        super(AFSDKErrorCodeAdvertisingBadCall);
    }
}
