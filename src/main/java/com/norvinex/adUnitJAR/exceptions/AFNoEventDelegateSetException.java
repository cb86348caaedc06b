/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeNeedsApplicationDelegate error, whose
 * description becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeNeedsApplicationDelegate;

public class AFNoEventDelegateSetException extends AFAdSDKException
{
	
    public AFNoEventDelegateSetException()
    {
        super(AFSDKErrorCodeNeedsApplicationDelegate);
    }
}
