package com.norvinex.adUnitJAR.sdk;

// Formats
public enum AFAdSDK$AFAdSDKModalType {
    /**
     * Modal ad types, as taken by requestModalAd and the availability checks.
     */
    AFAdSDKModalTypeSushi, AFAdSDKModalTypeUraMaki
}
