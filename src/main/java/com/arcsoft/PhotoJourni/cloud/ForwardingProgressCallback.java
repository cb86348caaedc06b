/*
 * Relays a final result to the delegate, if there is one, keeping the error code, status and
 * request id but replacing the result object with null; plain progress updates are not relayed.
 */
package com.arcsoft.PhotoJourni.cloud;

final class ForwardingProgressCallback implements ProgressListener {
    final CloudManager owner;
    final ProgressListener delegate;

    ForwardingProgressCallback(CloudManager owner, ProgressListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        String message = "result= " + errorCode;
        if (delegate != null) {
            delegate.onProgressDetail(errorCode, status, requestId, null);
        }
    }
}
