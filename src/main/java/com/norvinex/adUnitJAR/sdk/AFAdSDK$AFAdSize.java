package com.norvinex.adUnitJAR.sdk;

/**
 * Public mutable size; width and height stay 0 until assigned.
 */
public class AFAdSDK$AFAdSize{
    public int width;
    public int height;
}
