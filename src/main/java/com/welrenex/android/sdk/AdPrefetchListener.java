package com.welrenex.android.sdk;

/**
 * Interface used to receive prefetch events and notifications.
 * @see WelrenexSDK#prefetchAppWall(AdPrefetchListener, String)
 */
public interface AdPrefetchListener {
    /** Used to denote prefetch results for the AppWall ad type. */
    public static final int AD_TYPE_APP_WALL = 1;

    /** Used to denote prefetch results for the Interstitial ad type. */
    public static final int AD_TYPE_INTERSTITIAL = 0;
    
    /**
     * Called upon failure to prefetch an ad.
     * @param adType will be {@link #AD_TYPE_APP_WALL} or {@link #AD_TYPE_INTERSTITIAL}.
     */
    void onAdPrefetchFailure(int adType);

    /**
     * Called upon successful completion of an ad prefetch.
     * @param adType will be {@link #AD_TYPE_APP_WALL} or {@link #AD_TYPE_INTERSTITIAL}.
     */
    void onAdPrefetchSuccess(int adType);
}
