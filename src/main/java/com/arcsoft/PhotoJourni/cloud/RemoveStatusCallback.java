/*
 * Completes a request made for one cloud id. On success that id becomes the account name in the
 * owner's cloudAccount, and in every case the registered listener, if any, receives the error
 * code.
 */
package com.arcsoft.PhotoJourni.cloud;

final class RemoveStatusCallback implements OperationListener {
    final CloudManager owner;
    final String cloudId;

    RemoveStatusCallback(CloudManager owner, String cloudId) {
        this.owner = owner;
        this.cloudId = cloudId;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        int requestId = handle.getStatus();
        TaskPair pair = (TaskPair) owner.requestCallbacks.remove(requestId);
        if (ErrorMapper.isSucceed(errorCode)) {
            owner.cloudAccount.setAccountName(cloudId);
        }
        if ((pair != null) && (pair.target != null)) {
            pair.target.onProgressDetail(errorCode, requestId, handle.getRequestId(), null);
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
