/*
 * Unchecked SDK exception bound to the AFSDKErrorCodePanelAlreadyDisplayed error, whose
 * description becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodePanelAlreadyDisplayed;

public class AFPanelAlreadyDisplayedException extends AFAdSDKException
{
    public AFPanelAlreadyDisplayedException()
    {
        super(AFSDKErrorCodePanelAlreadyDisplayed);
    }
}
