package com.welrenex.android.sdk;

import android.os.Bundle;

/**
 * Interface used to receive notifications from the WelreNex SDK.
 */
public interface AdResultReceiver {
    /**
     * Called with the reply {@link Bundle} includes results for previous calls to the
     * WelreNex SDK.
     * @param resultData includes a {@code status} field which is a {@link String}
     * denoting the type of event which caused the notification and may include a
     * {@code statusCode} field which is an {@code int} denoting the SDK state at the
     * time of notification.
     * @see WelrenexSDK#ELIGIBILITY_FAILED
     * @see WelrenexSDK#ELIGIBILITY_ACTIVE
     * @see WelrenexSDK#ELIGIBILITY_INELIGIBLE
     * @see WelrenexSDK#ELIGIBILITY_UNREGISTERED
     * @see WelrenexSDK#ELIGIBILITY_ELIGIBLE
     * @see WelrenexSDK#ELIGIBILITY_SKIPPED
     */
    void onResultReceived(Bundle resultData);
}
