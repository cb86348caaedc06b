/*
 * Callback contract for finished modal ads and for tracking events by int code with string
 * parameters.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import java.util.Map;

public interface AFAdSDKPrivateAdDisplayEvents {
    
	/**
	 * Codes are not contiguous: 103 to 105 are not defined here.
	 */
	static final int AFSDKEventTypeAdUnitDisplay = 100;
    static final int AFSDKEventTypeAdUnitClick = 101;
    static final int AFSDKEventTypeAdUnitDismissByUser = 102;
    static final int AFSDKEventTypeAdUnitCreate = 106;
    static final int AFSDKEventTypeAdUnitDismissAuto = 107;

	public void onModalAdFinished(long adId);
    public void trackEvent(int event, Map<String, String> parameters);
    
}
