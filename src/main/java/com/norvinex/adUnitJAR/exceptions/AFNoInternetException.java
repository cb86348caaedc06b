/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeInternetNotReachable error, whose description
 * becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeInternetNotReachable;

public class AFNoInternetException extends AFAdSDKException
{

    public AFNoInternetException()
    {
        super(AFSDKErrorCodeInternetNotReachable);
    }
}
