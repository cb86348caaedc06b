/*
 * Dialog callback that calls attachToHost on the share fragment on confirm; the negative and
 * neutral choices leave it unchanged.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ReattachDialogCallback implements DialogCallback {
    private final ShareFragment owner;

    ReattachDialogCallback(ShareFragment shareFragment) {
        this.owner = shareFragment;
    }

    @Override
    public final void onPositive() {
        owner.attachToHost();
    }

    @Override
    public final void onNegative() {
    }

    @Override
    public final void onNeutral() {
    }
}
