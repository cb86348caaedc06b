/*
 * Adapts a modal ad SDK to a mediation interstitial interface. A request gets the SDK from a
 * factory, registers this object as an events delegate, picks the modal ad type from the
 * parameters and checks whether an ad is available. The listener gets at most one load outcome per
 * request, and a shared flag guards this for availability checks and display failures alike. SDK
 * display callbacks are passed on to the listener as will/did appear and disappear events.
 * presentInterstitial shows an ad only after a request has stored the SDK and activity, and
 * destroy unregisters the delegate.
 */
package com.norvinex.adUnitJAR.mediation;

import android.app.Activity;
import android.view.KeyEvent;

import com.norvinex.adUnitJAR.exceptions.AFAdAlreadyDisplayedException;
import com.norvinex.adUnitJAR.sdk.AFAdSDK;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKModalType;
import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.appbooster.jar.af_Log;

import java.util.Map;

public class AFNorvinexInterstitialCustomEvent implements AFMedInterstitialCustomEvent,
        AFAdSDKEventsDelegate {

    private static final String CLASS_TAG = "AFNorvinexInterstitialCustomEvent";

    private AFAdSDK m_adSdk;
    private AFMedInterstitialCustomEventListener m_listener;
    /**
     * Set once a load success or failure has been reported, and cleared by each request, so a
     * later check or display failure cannot report a second outcome.
     */
    private boolean m_listenerAlreadyNotified;
    private Activity m_activity;
    private Map<String, String> m_parameters;
    /**
     * Overwritten by parseParameters on every request.
     */
    private AFAdSDKModalType m_adType = AFAdSDKModalType.AFAdSDKModalTypeSushi;

    /**
     * Reports nothing until the SDK says ads are loaded. After that it reports success if an ad of
     * m_adType exists, otherwise a no-ad failure. It runs once during the request and again from
     * onAdsLoaded, and the flag stops the second run from reporting again.
     */
    private void checkAdAvailability() {
        synchronized (this) {
            if (m_adSdk != null) {
                if (m_adSdk.areAdsLoaded()) {
                    if (m_adSdk.isAModalAdOfTypeAvailable(m_adType)) {
                        if (m_listener != null && !m_listenerAlreadyNotified) {
                            af_Log.i(CLASS_TAG, "checkAdAvailability: ads available");
                            m_listenerAlreadyNotified = true;
                            m_listener.didLoadAd(this);
                        }
                    } else {
                        if (m_listener != null && !m_listenerAlreadyNotified) {
                            af_Log.i(CLASS_TAG, "checkAdAvailability: ads available");
                            m_listenerAlreadyNotified = true;
                            m_listener
                                    .didFailToLoadAdWithError(this,
                                            AFAdSDKError.AFSDKErrorCodeAdvertisingNoAd);
                        }
                    }
                } else {
                    // The check is retried when onAdsLoaded arrives.
                    af_Log.i(CLASS_TAG, "checkAdAvailability: pending");
                }
            }
        }
    }

    /**
     * Matches the "type" value case-insensitively, so "URAMAKI" selects UraMaki. Any other value,
     * or a missing key, gives sushi. Requires m_parameters to be non-null, because get is called
     * on it directly.
     */
    private void parseParameters() {
        String type = m_parameters.get("type");

        // Reset first so that a type chosen by an earlier request does not carry over when this
        // one omits the key.
        m_adType = AFAdSDKModalType.AFAdSDKModalTypeSushi;

        if (type != null) {
            if (type.equalsIgnoreCase("sushi")) {
                m_adType = AFAdSDKModalType.AFAdSDKModalTypeSushi;
            }

            if (type.equalsIgnoreCase("uramaki")) {
                m_adType = AFAdSDKModalType.AFAdSDKModalTypeUraMaki;
            }
        }
    }

    @Override
    public void destroy() {
        af_Log.d(CLASS_TAG, "destroy");
        // Only unregisters the delegate; the stored SDK, activity and listener references stay in
        // place.
        if (m_adSdk != null) {
            m_adSdk.removeEventsDelegate(this);
        }
    }

    @Override
    public void onAdUnitInitialized() {
        af_Log.i(CLASS_TAG, "onAdUnitInitialized");
    }

    @Override
    public void onAdsLoaded() {
        af_Log.i(CLASS_TAG, "onAdsLoaded");
        checkAdAvailability();
    }

    @Override
    public boolean onBackPressed() {
        af_Log.d(CLASS_TAG, "onBackPressed");
        return false;
    }

    @Override
    public void onEngageSDKInitialized() {

    }

    @Override
    public void onInStreamAdAvailable() {

    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        af_Log.d(CLASS_TAG, "onKeyDown");
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        af_Log.d(CLASS_TAG, "onKeyUp");
    }

    @Override
    public void onModalAdAvailable() {
        af_Log.i(CLASS_TAG, "onModalAdAvailable");
    }

    @Override
    public void onModalAdDismissed() {
        synchronized (this) {
            af_Log.i(CLASS_TAG, "onModalAdDismissed");
            if (m_listener != null) {
                m_listener.interstitialCustomEventDidDisappear(this);
            }
        }
    }

    @Override
    public void onModalAdDisplayed() {
        synchronized (this) {
            af_Log.i(CLASS_TAG, "onModalAdDisplayed");

            if (m_listener != null) {
                m_listener.interstitialCustomEventDidAppear(this);
            }
        }
    }

    /**
     * A display failure that comes before any load outcome is reported as a load failure with the
     * SDK's reason. After an outcome it is ignored.
     */
    @Override
    public void onModalAdFailedToDisplay(AFAdSDKError reason) {
        synchronized (this) {
            af_Log.i(CLASS_TAG, "onModalAdFailedToDisplay");

            if (m_listener != null && !m_listenerAlreadyNotified) {
                m_listenerAlreadyNotified = true;
                m_listener.didFailToLoadAdWithError(this, reason);
            }
        }
    }

    @Override
    public void onModalAdPreDismiss() {
        synchronized (this) {
            af_Log.i(CLASS_TAG, "onModalAdPreDismiss");

            if (m_listener != null) {
                m_listener.interstitialCustomEventWillDisappear(this);
            }
        }
    }

    @Override
    public void onModalAdPreDisplay() {
        synchronized (this) {
            af_Log.i(CLASS_TAG, "onModalAdPreDisplay");

            if (m_listener != null) {
                m_listener.interstitialCustomEventWillAppear(this);
            }
        }
    }

    @Override
    public void pause() {
        af_Log.d(CLASS_TAG, "pause");
    }

    @Override
    public void presentInterstitial() {
        synchronized (this) {
            af_Log.d(CLASS_TAG, "presentInterstitial");

            // Does nothing without a prior request or when no ad of the chosen type is available.
            // An ad already on screen is only logged.
            if (m_adSdk != null && m_activity != null
                    && m_adSdk.isAModalAdOfTypeAvailable(m_adType)) {
                if (m_activity != null) {
                    try {
                        m_adSdk.requestModalAd(m_adType, m_activity);
                    } catch (AFAdAlreadyDisplayedException e) {
                        af_Log.d(CLASS_TAG, "modal ad already displaying");
                    }
                }
            }
        }
    }

    @Override
    public void requestInterstitialWithCustomParameters(Activity activity,
            Map<String, String> parameters) {
        synchronized (this) {
            af_Log.d(CLASS_TAG, "requestInterstitialWithCustomParameters: ".concat(parameters + ""));

            // Each request fetches the SDK again and registers as a delegate. Clearing the flag
            // below lets this request report its own outcome.
            m_adSdk = AFSDKFactory.getAFAdSDK();
            if (m_adSdk != null) {
                m_adSdk.addEventsDelegate(this);
            }

            m_listenerAlreadyNotified = false;
            m_activity = activity;
            m_parameters = parameters;

            parseParameters();

            // If ads are already loaded, the listener hears the result here. Otherwise onAdsLoaded
            // triggers the check later.
            checkAdAvailability();
        }
    }

    @Override
    public void resume() {
        af_Log.d(CLASS_TAG, "resume");
    }

    /**
     * An outcome found while no listener is set is not reported and does not set the notified
     * flag, so a later check may still report it.
     */
    @Override
    public void setListener(AFMedInterstitialCustomEventListener listener) {
        m_listener = listener;
    }

}
