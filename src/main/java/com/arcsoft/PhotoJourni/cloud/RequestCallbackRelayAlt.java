package com.arcsoft.PhotoJourni.cloud;

final class RequestCallbackRelayAlt implements OperationListener {
    final CloudManager owner;

    RequestCallbackRelayAlt(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        // The map key comes from getStatus(), while getRequestId() is forwarded as a separate
        // value.
        int requestId = handle.getStatus();
        TaskPair pair = (TaskPair) owner.requestCallbacks.remove(requestId);
        String url = "";
        // args[0] is read only on success; a failed request reports an empty url.
        if (ErrorMapper.isSucceed(errorCode)) {
            url = (String) args[0];
        }
        if ((pair != null) && (pair.target != null)) {
            pair.target.onProgressDetail(errorCode, requestId, handle.getRequestId(),  url);
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
