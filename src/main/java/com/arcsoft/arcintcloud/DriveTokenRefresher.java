package com.arcsoft.arcintcloud;

import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Refreshes the service's access token and then reports the outcome to every queued callback,
 * passing the service as result[0].
 */
final class DriveTokenRefresher extends TokenRequestTask {
    final GoogleDriveService owner2;
    DriveTokenRefresher(GoogleDriveService owner) {
        super(owner);
        this.owner2 = owner;
    }
    @Override
    protected final void onRequestCreated(HttpUriRequest request) {
        // If a cancel came before this request existed, currentCallback is already set, so the
        // request is aborted at once.
        synchronized (this.owner2) {
            this.owner2.currentRequest = request;
            if (this.owner2.currentCallback != null && this.owner2.currentRequest != null) {
                this.owner2.currentRequest.abort();
            }
        }
    }
    @Override
    protected final void onResult(Object[] result, ErrorCode error) {
        synchronized (this.owner2) {
            this.owner2.currentRequest = null;
        }
        // Cleared before any callback runs, so a callback that calls enqueueCallback can start a
        // new refresh.
        this.owner2.refreshing = false;
        if (error == ErrorCode.kErrCode_Succeed) {
            this.owner2.accessToken = (String)result[0];
            if (result[1] != null) {
                this.owner2.refreshToken = (String)result[1];
            }
            ++this.owner2.tokenGeneration;
            this.owner2.currentCallback = null;
        }
        else {
            // The failure came from cancelling the only waiter. Only that callback is told it was
            // cancelled. Callbacks queued since then start another refresh.
            if (this.owner2.currentCallback != null) {
                this.owner2.pendingCallbacks.remove(this.owner2.currentCallback);
                TaskCallback cancelled = this.owner2.currentCallback;
                this.owner2.currentCallback = null;
                cancelled.onResult(null, ErrorCode.kErrCode_Async_Cancelled);
                if (this.owner2.pendingCallbacks.size() > 0 && !this.owner2.refreshing) {
                    this.owner2.refreshing = true;
                    this.owner2.refreshAccessToken();
                }
                return;
            }
            // A non-200 reply clears both tokens, so isAuthenticated turns false. Network or JSON
            // errors keep the refresh token.
            if (error == ErrorCode.kErrCode_Http) {
                this.owner2.accessToken = null;
                this.owner2.refreshToken = null;
                ++this.owner2.tokenGeneration;
            }
        }
        if (this.owner2.pendingCallbacks != null) {
            // The queue is detached before callbacks run, so a callback that queues again gets a
            // new queue and is not drained here.
            LinkedBlockingDeque<TaskCallback> callbacks = this.owner2.pendingCallbacks;
            this.owner2.pendingCallbacks = null;
            Object[] param = { this.owner2 };
            while (!callbacks.isEmpty()) {
                TaskCallback p = callbacks.remove();
                p.onResult(param, error);
            }
        }
    }
}
