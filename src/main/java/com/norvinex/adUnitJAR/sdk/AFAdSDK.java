package com.norvinex.adUnitJAR.sdk;

import android.content.Context;

import java.util.List;

/**
 * Contract of the ad SDK. Setters that return AFAdSDK allow calls to be chained.
 */
public interface AFAdSDK {

    /////////////////////////////////////////////
    // Public methods
    boolean isInitialized();
    // Events Delegate
    AFAdSDK addEventsDelegate(AFAdSDKEventsDelegate delegate);
    void removeEventsDelegate(AFAdSDKEventsDelegate delegate);
    AFAdSDK setEventsDelegate(AFAdSDKEventsDelegate delegate);
    AFAdSDKEventsDelegate getEventsDelegate();

    // Initialization
    AFAdSDK setAPIKey(String apiKey);
    AFAdSDK setAPISecret(String apiSecret);
    AFAdSDK setAppContext(Context appContext);
    AFAdSDK setFeatures(List<AFAdSDK$AFSDKFeature> features);
    /**
     * prepare, registerContext and unRegisterContext each take an Android Context.
     */
    void prepare(Context context);
    void registerContext(Context context);
    void unRegisterContext(Context context);

    // Basic getters
    String getAPIKey();
    String getAPISecret();

    String getSDKVersion();

    boolean isDebugModeEnabled();
    AFAdSDK setDebugModeEnabled(boolean enable);

    boolean isVerboseLoggingEnabled();
    AFAdSDK setVerboseLoggingEnabled(boolean enable);

    /////////////////////////////////////////////
    // Monetization

    // Status
    boolean areAdsLoaded();
    /**
     * A count of sashimi ads for one format. Zero means none are available for that format.
     */
    int numberOfSashimiAdsAvailableForFormat(AFAdSDK$AFAdSDKSashimiFormat format);
    boolean isModalAdDisplayingNow();
    boolean isAModalAdOfTypeAvailable(AFAdSDK$AFAdSDKModalType modalType);

    // Ad view management
    boolean cancelAllPendingAdRequests(AFAdSDK$AFAdSDKModalType modalType);
    void releaseSashimiView(AFAdSDKSashimiView sashimiView);
    /**
     * The minimal ad size comes from a provider rather than a fixed AFAdSize value.
     */
    AFAdSDKSashimiView sashimiViewForSubclass(Class<?> subClass, AFAdSDK$AFAdSizeProvider minimalAdSize, Context context);
    AFAdSDKSashimiView sashimiViewForFormat(AFAdSDK$AFAdSDKSashimiFormat format, AFAdSDK$AFAdSizeProvider minimalAdSize, Context context);

    void requestModalAd(AFAdSDK$AFAdSDKModalType adType, Context context);

    void onStart(Context context);
    void onStop();

    Context getContext(String simpleName);
}
