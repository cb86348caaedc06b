/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeLibraryNotInitialized error, whose
 * description becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeLibraryNotInitialized;

public class AFLibraryNoInitException extends AFAdSDKException
{

    public AFLibraryNoInitException()
    {
    	super(AFSDKErrorCodeLibraryNotInitialized);
    }
    
}
