/*
 * Runnable posted by UploadCallback 50 ms after a "0" result; it calls UploadTask.trackBatchShare
 * for the callback's task.
 */
package com.arcsoft.PhotoJourni.service;

final class UploadRetryTask implements Runnable {
    final UploadCallback callback;

	UploadRetryTask(UploadCallback uploadCallback) {
        callback = uploadCallback;
    }

    public final void run() {
        UploadTask.trackBatchShare(callback.owner);
    }
}
