/*
 * Dialog callback whose positive button calls launchNextScreen on the owner; the neutral and
 * negative buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class PrimaryRefreshListener implements DialogCallback {
    final PhotoListScreen owner;

    PrimaryRefreshListener(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onPositive() {
        owner.launchNextScreen();
    }

    @Override
    public final void onNeutral() {
    }

    @Override
    public final void onNegative() {
    }
}
