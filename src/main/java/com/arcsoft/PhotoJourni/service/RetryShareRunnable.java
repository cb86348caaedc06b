/*
 * Repeats a failed share by calling UploadTask.shareFiles from the handler with the arguments the
 * callback kept.
 */
package com.arcsoft.PhotoJourni.service;

final class RetryShareRunnable implements Runnable {
	final ShareRequestCallback callback;

	RetryShareRunnable(ShareRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.uploadTask.shareFiles(callback.sourceId,
				callback.cloudId, callback.items, callback.targetFolderId,
				callback.memo);
	}
}
