package com.norvinex.adUnitJAR.sdk;

public enum AFAdSDK$AFAdSDKSashimiFormat {
    /**
     * Sashimi formats, as taken by the sashimi count and view methods.
     */
    AFAdSDKSashimiFormatMinimal, AFAdSDKSashimiFormatExtended
}
