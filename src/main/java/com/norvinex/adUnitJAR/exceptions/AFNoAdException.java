/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeAdvertisingNoAd error, whose description
 * becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdvertisingNoAd;

public class AFNoAdException extends AFAdSDKException
{
    public AFNoAdException()
    {
        super(AFSDKErrorCodeAdvertisingNoAd);
    }
}
