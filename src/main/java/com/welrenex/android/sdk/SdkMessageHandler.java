/*
 * Turns replies from the service into callbacks on the owning WelrenexSDK. Codes 3, 4 and 5 first
 * echo the status to the service through sendRegistrationStatus, then pass a status bundle to
 * every AdResultReceiver. Code 6 reports whether an ad was shown. Code 8 stores the prefetched URL
 * and expiry on the sdk, which isAppWallPrefetched reads, then calls and clears the sdk's pending
 * prefetch listeners. This handler receives the messages because SdkServiceConnection sets the
 * sdk's messenger as replyTo on the attach request.
 */
package com.welrenex.android.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrenex.android.sdk.system.api.EligibilityChecker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

/**
 * Handles the messages sent from the WelreNex Service to the WelreNex SDK.
 * 
 */
final class SdkMessageHandler extends Handler {
    /**
     * The SDK whose receivers, prefetch listeners and prefetch cache this handler reads and
     * updates.
     */
    private WelrenexSDK sdk;

    SdkMessageHandler(final WelrenexSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void handleMessage(final Message msg) {
        int response, errorCode;
        String error;
        // Both names hold the same "response" int, which reads as 0 when the key is absent.
        response = errorCode = msg.getData().getInt("response");
        error = msg.getData().getString("reason");
        // A missing reason becomes empty, so ineligible and failed bundles always carry a string.
        if (error == null) {
            error = "";
        }
        Bundle bundle = new Bundle();
        switch (msg.what) {
            // The eligibility code is sent back to the service before receivers hear of it. The
            // status name comes from EligibilityChecker; for example, a response of 2 yields that
            // name, statusCode 2 and a reason.
            case 3: { // eligibility check completed
                final StringBuilder sb = new StringBuilder();
                sb.append("ELIGIBILITY CHECK COMPLETED: ");
                sb.append(response);
                sdk.sendRegistrationStatus(response);
                bundle.putString("status",
                        EligibilityChecker.getStatusName(response));
                bundle.putInt("statusCode", errorCode);
                // The reason is attached only for ineligible (2) or failed (-1). Other codes, such
                // as eligible (4), omit it.
                if (response == WelrenexSDK.ELIGIBILITY_INELIGIBLE
                        || response == WelrenexSDK.ELIGIBILITY_FAILED) {
                    bundle.putString("reason", error);
                }
                bundle.putString("eligibility_body",
                        msg.getData().getString("eligibility_body"));
                sdk.notifyResultReceivers(bundle);
                break;
            }
            case 4: { // terms accepted
                final StringBuilder sb = new StringBuilder();
                sb.append("MSG_TERMS_ACCEPTED: ");
                sb.append(response);
                sdk.sendRegistrationStatus(response);
                bundle.putString("status", "Accepted");
                bundle.putInt("statusCode", errorCode);
                sdk.notifyResultReceivers(bundle);
                break;
            }
            case 5: { // terms declined
                final StringBuilder sb = new StringBuilder();
                sb.append("MSG_TERMS_DECLINED: ");
                sb.append(response);
                sdk.sendRegistrationStatus(response);
                bundle.putString("status", "Declined");
                bundle.putInt("statusCode", errorCode);
                sdk.notifyResultReceivers(bundle);
                break;
            }

            // A missing "result" reads as false and so reports ad_not_shown. Reason and adtype are
            // copied only when present, using the raw reason rather than the empty-string default.
            case 6: { // ad completed
                final StringBuilder sb = new StringBuilder();
                sb.append("MSG_AD_COMPLETED: ");
                sb.append(msg.getData().getBoolean("result"));
                if (msg.getData().getBoolean("result")) {
                    bundle.putString("status", "ad_finished");
                } else {
                    bundle.putString("status", "ad_not_shown");
                    
                }
                if (msg.getData().getString("reason") != null) {
                    bundle.putString("reason", msg.getData().getString("reason"));
                }
                if (msg.getData().getString("adtype") != null) {
                    bundle.putString("adtype", msg.getData().getString("adtype"));
                }
                sdk.notifyResultReceivers(bundle);
                break;
            }

            // Each of the three outcomes calls every pending listener with type 1, the AppWall
            // type, and then empties the list. As a result, each listener queued by
            // prefetchAppWall is called once per reply.
            case 8: { // ad prefetch completed
                if (msg.getData().containsKey("success")) {
                    // Success counts only when the flag is true and both url and expires are
                    // present; otherwise listeners get a failure.
                    if (msg.getData().getBoolean("success")
                            && msg.getData().containsKey("url")
                            && msg.getData().containsKey("expires")) {
                        // cache prefetch results
                        sdk.prefetchedUrl = msg.getData().getString("url");
                        String expiryDateString = msg.getData().getString(
                                "expires");
                        // The pattern expects an HTTP-style date with a zone, such as a weekday,
                        // day, month, year, time and GMT. Locale.US lets English day and month
                        // names parse on any device locale.
                        SimpleDateFormat df = new SimpleDateFormat(
                                "EEE, d MMM yyyy HH:mm:ss z", Locale.US);
                        try {
                            // If parsing throws, prefetchedUrl is already replaced but
                            // prefetchExpiry keeps its earlier value. Listeners are told of
                            // failure, and the early return skips the success loop.
                            sdk.prefetchExpiry = df.parse(expiryDateString);
                        } catch (ParseException pe) {
                            for (Iterator it = sdk.prefetchListeners.iterator(); it
                                    .hasNext();) {
                                AdPrefetchListener listener = (AdPrefetchListener) it
                                        .next();
                                listener.onAdPrefetchFailure(1);
                            }
                            // Clearing here keeps a later reply from notifying these listeners
                            // again.
                            sdk.prefetchListeners.clear();
                            return;
                        }
                        // notify prefetch listeners upon completion of prefetch
                        // request
                        for (Iterator it = sdk.prefetchListeners.iterator(); it
                                .hasNext();) {
                            AdPrefetchListener listener = (AdPrefetchListener) it
                                    .next();
                            listener.onAdPrefetchSuccess(1);
                        }
                        sdk.prefetchListeners.clear();
                    } else {
                        // notify prefetch listeners upon completion of prefetch
                        // request
                        for (Iterator it = sdk.prefetchListeners.iterator(); it
                                .hasNext();) {
                            AdPrefetchListener listener = (AdPrefetchListener) it
                                    .next();
                            listener.onAdPrefetchFailure(1);
                        }
                        sdk.prefetchListeners.clear();
                    }
                } else {
                    // notify prefetch listeners upon completion of prefetch
                    // request
                    for (Iterator it = sdk.prefetchListeners.iterator(); it
                            .hasNext();) {
                        AdPrefetchListener listener = (AdPrefetchListener) it
                                .next();
                        listener.onAdPrefetchFailure(1);
                    }
                    sdk.prefetchListeners.clear();
                }
                break;
            }
            // Any other message code goes to the default Handler behaviour.
            default:
                super.handleMessage(msg);
        }
    }
}
