/*
 * Mutable holder for one ad request: the Android context, the wanted flat ad type and a lifecycle
 * status. Setters return this, so a request can be built in one chained expression.
 * AdUnit.findMatchingAds reads the flat type to pick matching ads.
 */
package com.norvinex.adUnitJAR.adUnit;

import android.content.Context;

import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;

public class AFAdRequest {
    Context context;
    
    AFAdSDKRequestStatus reqStatus;

    AFFlatAdType flatType;
    
    public AFAdRequest () {
        
    }
    
    public AFAdRequest(Context context) {
        setContext( context );
    }

    public Context getContext() {
        return context;
    }

    public AFFlatAdType getFlatType() {
        return flatType;
    }

    public AFAdSDKRequestStatus getReqStatus() {
        return reqStatus;
    }

    public AFAdRequest setContext(Context adContext) {
        context = adContext;
        return this;
    }

    public AFAdRequest setFlatType(AFFlatAdType flatType) {
        this.flatType = flatType;
        return this;
    }

    public AFAdRequest setReqStatus(AFAdSDKRequestStatus reqStatus) {
        this.reqStatus = reqStatus;
        return this;
    }

    /**
     * Lifecycle markers carried on the request; nothing in this class moves between them, they
     * change only through setReqStatus.
     */
    public enum AFAdSDKRequestStatus {
        NOT_YET_KNOWN, 
        CREATED, 
        QUEUED,
        TREATED, 
        DEQUEUED
    }
    
}
