package com.arcsoft.mirror.ui;

/**
 * Called when a download has completed.
 *
 */
public interface DownloadResultCallback {
    /**
     * Called when the download has completed.
     */
    void onComplete(final String key, final String url, final String path, final String[] exceptions);
}
