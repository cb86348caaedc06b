/*
 * Dialog callback for the share screen: confirming runs syncCloud on the owning fragment, while
 * the negative and neutral buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ChangeCallback implements DialogCallback {
    private final ShareFragment owner;

    ChangeCallback(ShareFragment shareFragment) {
        this.owner = shareFragment;
    }

    @Override
    public final void onPositive() {
        this.owner.syncCloud();
    }

    @Override
    public final void onNegative() {
    }

    @Override
    public final void onNeutral() {
    }
}
