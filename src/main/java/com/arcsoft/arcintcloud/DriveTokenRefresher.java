/*
 * Refreshes the service's access token and settles the callbacks queued on it. It records the
 * token request in the service so cancelCallback can abort it. When the result arrives it stores
 * or clears the tokens, bumps tokenGeneration when they change, and hands the service to each
 * pending callback along with the outcome.
 */
package com.arcsoft.arcintcloud;

import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.client.methods.HttpUriRequest;

final class DriveTokenRefresher extends TokenRequestTask {
    final GoogleDriveService service;
    DriveTokenRefresher(GoogleDriveService owner) {
        super(owner);
        this.service = owner;
    }
    @Override
    protected final void onRequestCreated(HttpUriRequest request) {
        synchronized (this.service) {
            this.service.currentRequest = request;
            // currentCallback is set only by cancelCallback, so a cancel that came first aborts
            // the request as soon as the request exists.
            if (this.service.currentCallback != null && this.service.currentRequest != null) {
                this.service.currentRequest.abort();
            }
        }
    }
    @Override
    protected final void onResult(Object[] result, ErrorCode error) {
        synchronized (this.service) {
            this.service.currentRequest = null;
        }
        // Cleared before any callback runs, so a callback can start a new refresh through
        // enqueueCallback.
        this.service.refreshing = false;
        if (error == ErrorCode.kErrCode_Succeed) {
            this.service.accessToken = (String)result[0];
            // A refresh reply may omit refresh_token; the stored one is then kept.
            if (result[1] != null) {
                this.service.refreshToken = (String)result[1];
            }
            ++this.service.tokenGeneration;
            this.service.currentCallback = null;
        }
        else {
            if (this.service.currentCallback != null) {
                this.service.pendingCallbacks.remove(this.service.currentCallback);
                TaskCallback cancelled = this.service.currentCallback;
                this.service.currentCallback = null;
                cancelled.onResult(null, ErrorCode.kErrCode_Async_Cancelled);
                // Callbacks still queued are served by a fresh refresh, unless the cancelled
                // callback already started one while it was being notified.
                if (this.service.pendingCallbacks.size() > 0 && !this.service.refreshing) {
                    this.service.refreshing = true;
                    this.service.refreshAccessToken();
                }
                return;
            }
            if (error == ErrorCode.kErrCode_Http) {
                // A non-200 token reply clears both tokens, so isAuthenticated turns false.
                this.service.accessToken = null;
                this.service.refreshToken = null;
                ++this.service.tokenGeneration;
            }
        }
        if (this.service.pendingCallbacks != null) {
            LinkedBlockingDeque<TaskCallback> callbacks = this.service.pendingCallbacks;
            // The queue is detached before dispatch, so callbacks enqueued while it drains go into
            // a new queue.
            this.service.pendingCallbacks = null;
            Object[] param = { this.service };
            while (!callbacks.isEmpty()) {
                TaskCallback p = callbacks.remove();
                p.onResult(param, error);
            }
        }
    }
}
