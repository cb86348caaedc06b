package com.norvinex.adUnitJAR.sdk;

/**
 * Sets an object to be called when events are happening.
 *
 */
public interface AFAdSDKEventsDelegate {

    /**
     * Called when modal ad shows up
     */
    public void onModalAdDisplayed();

    /**
     * Called when modal ad closes
     */
    public void onModalAdDismissed();

    /**
     * Called when modal ad is about to close (the animation phase).
     */
    public void onModalAdPreDismiss();

    /**
     * Called when modal ad is about to be displayed (the animation phase)
     */
    public void onModalAdPreDisplay();

    /**
     * Invoked when an ad request has failed
     *
     * @param error
     *            the error that occurred
     */
    public void onModalAdFailedToDisplay(AFAdSDK.AFAdSDKError error);

    /**
     * Invoked when a modal ad is available
     */
    public void onModalAdAvailable();

    /**
     * Invoked when an in-stream ad is available
     */
    public void onInStreamAdAvailable();


    /**
     * Invoked when ads are loaded
     */
    public void onAdsLoaded();

    /**
     * Invoked when the ad unit is initialized.
     */
    public void onAdUnitInitialized();

    /**
     * Invoked when the engage SDK is initialized.
     */
    public void onEngageSDKInitialized();
}
