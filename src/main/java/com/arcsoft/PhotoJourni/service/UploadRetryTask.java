package com.arcsoft.PhotoJourni.service;

/**
 * Posted 50 ms after a result of "0". It reissues the owner's upload.
 */
final class UploadRetryTask implements Runnable {
    final UploadCallback callback;

	UploadRetryTask(UploadCallback uploadcallback) {
        callback = uploadcallback;
    }

    public final void run() {
        UploadTask.trackBatchShare(callback.owner);
    }
}
