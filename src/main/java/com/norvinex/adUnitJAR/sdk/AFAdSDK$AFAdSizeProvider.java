package com.norvinex.adUnitJAR.sdk;

public interface AFAdSDK$AFAdSizeProvider {
    /**
     * Supplies the minimal ad size passed when a sashimi view is created.
     */
    public AFAdSDK$AFAdSize provideSize();
}
