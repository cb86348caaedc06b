/*
 * Reduces a detailed result to its error code and passes that to the DataFlags listener. The
 * listener is called without a null check, so it must be set at construction.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.PhotoJourni.thumbcache.DataFlags;

final class ResultCodeCallback implements ProgressListener {
    final CloudManager owner;
    final DataFlags listener;

    ResultCodeCallback(CloudManager owner, DataFlags task) {
        this.owner = owner;
        this.listener = task;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int requestId, int status, Object result) {
        String message = "result:" + errorCode
                + "  requestId:" + requestId
                + "  requestCode:" + status;
        listener.onResult(errorCode);
    }
}
