/*
 * Dialog callback holding a title and a path. Confirming calls owner.openBindActivity(title,
 * path), while the negative and neutral buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class ConfirmActionListener implements DialogCallback {
    /**
     * Both values are fixed at construction, so each instance serves one prompt.
     */
    final String title;
    final String path;
    final ShareFragment owner;

    ConfirmActionListener(ShareFragment fragment, String title, String path) {
        this.owner = fragment;
        this.title = title;
        this.path = path;
    }

    @Override
    public final void onPositive() {
        MediaUtils.isSupported();
        this.owner.openBindActivity(this.title, this.path);
    }

    @Override
    public final void onNegative() {
    }

    @Override
    public final void onNeutral() {
    }
}
