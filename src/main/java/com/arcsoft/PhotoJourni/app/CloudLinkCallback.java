/*
 * Adapts cloud progress events to a ShareLinkCallback. Plain progress is ignored, and each
 * detailed event passes its data as the link and its operation code as the status.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.ProgressListener;

final class CloudLinkCallback implements ProgressListener {
    final ShareFragment owner;
    final ShareLinkCallback linkListener;

    CloudLinkCallback(ShareFragment fragment, ShareLinkCallback listener) {
        this.owner = fragment;
        this.linkListener = listener;
    }

    @Override
    public final void onProgress(int operation, int current, int total) {
    }

    @Override
    public final void onProgressDetail(int operation, int current, int total, Object data) {
        // data must be a String or null; any other type throws ClassCastException here.
        String str = (String) data;
        this.linkListener.onLinkReady(str, operation);
    }
}
