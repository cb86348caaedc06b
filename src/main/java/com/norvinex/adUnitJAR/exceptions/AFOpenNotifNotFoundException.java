/*
 * Unchecked SDK exception bound to the AFSDKErrorCodeOpenNotificationNotFound error, whose
 * description becomes its message.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeOpenNotificationNotFound;

public class AFOpenNotifNotFoundException extends AFAdSDKException {

	public AFOpenNotifNotFoundException() {
		super(AFSDKErrorCodeOpenNotificationNotFound);
	}
	
}
