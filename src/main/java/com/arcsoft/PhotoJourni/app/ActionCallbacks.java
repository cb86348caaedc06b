/*
 * Answers a dialog: the positive button asks the owning PhotoListScreen to launch its next screen,
 * and the negative and neutral buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ActionCallbacks implements DialogCallback {
    final PhotoListScreen owner;

    ActionCallbacks(PhotoListScreen photoListScreen) {
        owner = photoListScreen;
    }

    public final void onNegative() {
    }

    public final void onPositive() {
        owner.launchNextScreen();
    }

    public final void onNeutral() {
    }
}
