/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeAdvertisingAlreadyDisplayed error, whose
 * description becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdvertisingAlreadyDisplayed;

public class AFAdAlreadyDisplayedException extends AFAdSDKException
{
    public AFAdAlreadyDisplayedException()
    {
        super(AFSDKErrorCodeAdvertisingAlreadyDisplayed);
    }
}
