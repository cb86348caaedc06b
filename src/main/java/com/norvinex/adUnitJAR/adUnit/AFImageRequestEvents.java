/*
 * Callbacks an AFImageRequest fires once per queued listener when it ends.
 */
package com.norvinex.adUnitJAR.adUnit;

public interface AFImageRequestEvents {

    // Events
    public void onImageRequestSuccess(AFImageRequest request);

    public void onImageRequestFailure(AFImageRequest request);
}
