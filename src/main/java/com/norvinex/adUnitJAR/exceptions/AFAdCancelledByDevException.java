/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeAdvertisingCanceledByDeveloper error, whose
 * description becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdvertisingCanceledByDeveloper;

public class AFAdCancelledByDevException extends AFAdSDKException
{
    public AFAdCancelledByDevException()
    {
        super(AFSDKErrorCodeAdvertisingCanceledByDeveloper);
    }
}
