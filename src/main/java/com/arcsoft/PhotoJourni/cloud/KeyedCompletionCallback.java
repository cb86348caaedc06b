package com.arcsoft.PhotoJourni.cloud;

/**
 * Ends a favorite request: the file's entry in favoriteStates is dropped, so the next request for
 * it may go out, and the result reaches the request's listener.
 */
final class KeyedCompletionCallback implements OperationListener {
    final CloudManager owner;
    final String fileName;

    KeyedCompletionCallback(CloudManager owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        synchronized (owner.favoriteStates) {
            owner.favoriteStates.remove(fileName);
        }
        int requestId = handle.getStatus();
        TaskPair pair = (TaskPair) owner.requestCallbacks.remove(requestId);
        if ((pair != null) && (pair.target != null)) {
            pair.target.onProgressDetail(errorCode, requestId, handle.getRequestId(), null);
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
