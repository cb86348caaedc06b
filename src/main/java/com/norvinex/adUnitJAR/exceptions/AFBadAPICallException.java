/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeAdvertisingBadCall error, whose description
 * becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdvertisingBadCall;

public class AFBadAPICallException extends AFAdSDKException
{
	
    public AFBadAPICallException()
    {
        super(AFSDKErrorCodeAdvertisingBadCall);
    }
}
