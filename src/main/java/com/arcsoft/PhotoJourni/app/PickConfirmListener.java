package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

/**
 * Confirming the picked items hands them to the album action screen.
 */
final class PickConfirmListener implements DialogCallback {
    final PhotoPickerFragment owner;

    PickConfirmListener(PhotoPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPositive() {
        owner.startAlbumAction();
    }

    @Override
    public final void onNegative() {
    }

    @Override
    public final void onNeutral() {
    }
}
