/*
 * Base unchecked exception of the SDK. Each instance holds one error object, which supplies the
 * message, the numeric code and the display string.
 */
package com.norvinex.adUnitJAR.exceptions;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeUnknown;

import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;

/**
 * Base runtime exception for the ad SDK
 */
public class AFAdSDKException extends RuntimeException {

	private AFAdSDKError afErrObj;

	public AFAdSDKException() {
		super((AFSDKErrorCodeUnknown.getDescription()));
		afErrObj = AFSDKErrorCodeUnknown;
	}

	/**
	 * errObj must not be null, because its description is read for the message before the field is
	 * assigned.
	 */
	public AFAdSDKException(AFAdSDKError errObj) {
		super(errObj.getDescription());
		this.afErrObj = errObj;
	}

	public int getErrorCode() {
		return afErrObj.getCode();
	}

	public String getErrorDisplayStr() {
		return afErrObj.toString();
	}
}
