/*
 * Completes a request whose result is a string. The registered listener gets args[0] on success
 * and an empty string on failure, so a failed call yields an empty string rather than null.
 */
package com.arcsoft.PhotoJourni.cloud;

final class RequestCallbackRelay implements OperationListener {
    final CloudManager owner;

    RequestCallbackRelay(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        int requestId = handle.getStatus();
        TaskPair pair = (TaskPair) owner.requestCallbacks.remove(requestId);
        String url = "";
        if (ErrorMapper.isSucceed(errorCode)) {
            url = (String) args[0];
        }
        if ((pair != null) && (pair.target != null)) {
            pair.target.onProgressDetail(errorCode, requestId, handle.getRequestId(), url);
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
