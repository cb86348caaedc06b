/*
 * Resolves a file's direct download URL while fitting in with the provider's token handling. start
 * either queues the job with the provider or begins at once. fetchDownloadUrl snapshots the
 * current token and its generation before launching ResolveDownloadUrlTask. resume runs when there
 * is no token or after a 401, and decides whether to wait in the provider's queue or retry with a
 * newer token. onResult is the provider's signal back: success retries the fetch, and any other
 * code ends the job with that code.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.client.methods.HttpUriRequest;

final class DownloadJob extends BaseTask implements TaskCallback {
    final BoxProvider provider;
    String fileId;
    protected String token;
    /**
     * Generation of the token snapshot used for the current attempt; resume compares it with the
     * provider's to tell whether a newer token exists.
     */
    protected int generation;
    protected HttpUriRequest request;
    String redirectUrl;

    public DownloadJob(BoxProvider provider, String fileId) {
        this.provider = provider;
        this.fileId = fileId;
    }

    private void fetchDownloadUrl() {
        if (provider.accessToken == null) {
            resume();
        } else {
            token = provider.accessToken;
            generation = provider.generation;
            HttpUtil.executeAsync(new ResolveDownloadUrlTask(this, (byte) 0));
        }
    }

    final void resume() {
        if (isActive()) {
            // Retry with a newer token if it changed since the last attempt
            if ((provider.accessToken == null)
                    || (this.generation == provider.generation)) {
                provider.reenqueue(this);
            } else {
                fetchDownloadUrl();
            }
        } else {
            error = ErrorCode.kErrCode_Async_Cancelled;
            finish();
        }
    }

    @Override
    protected final void start() {
        if (!provider.enqueue(this)) {
            fetchDownloadUrl();
        }
    }

    @Override
    public final void onResult(Object[] result, ErrorCode code) {
        if (code == ErrorCode.kErrCode_Succeed) {
            fetchDownloadUrl();
        } else {
            this.result = result;
            this.error = code;
            finish();
        }
    }

    @Override
    protected final void cancel() {
        // request is set by ResolveDownloadUrlTask before it executes, so a running lookup is
        // aborted here; the job is also removed from the provider's pending queue.
        synchronized (this) {
            if (request != null) {
                request.abort();
            }
        }
        provider.cancelPending(this);
    }
}
