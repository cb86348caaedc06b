/*
 * Finishes a request whose listener wants the raw result. The TaskPair stored under the handle's
 * status is removed, and its target gets the code, that status, the handle's request id and
 * args[0], or null when args is null.
 */
package com.arcsoft.PhotoJourni.cloud;

final class PassthroughResultCallback implements OperationListener {
    final CloudManager owner;

    PassthroughResultCallback(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        int requestId = handle.getStatus();
        TaskPair pair = (TaskPair) owner.requestCallbacks.remove(requestId);
        if ((pair != null) && (pair.target != null)) {
            pair.target.onProgressDetail(errorCode, requestId, handle.getRequestId(), args == null ? null : args[0]);
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
