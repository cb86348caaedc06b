package com.norvinex.adUnitJAR.sdk;

/**
 * Features passed as a list to AFAdSDK.setFeatures.
 */
public enum AFAdSDK$AFSDKFeature {
    AFSDKFeatureEngage,
    AFSDKFeatureMonetization
}
