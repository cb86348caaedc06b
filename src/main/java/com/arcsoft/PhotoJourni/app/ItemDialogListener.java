/*
 * Dialog callback that remembers an item index. The positive button calls
 * owner.confirmAndShare(index), and the negative and neutral buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ItemDialogListener implements DialogCallback {
    final int index;
    final ShareFragment owner;

    ItemDialogListener(ShareFragment fragment, int index) {
        this.owner = fragment;
        this.index = index;
    }

    @Override
    public final void onPositive() {
        this.owner.confirmAndShare(this.index);
    }

    @Override
    public final void onNegative() {
    }

    @Override
    public final void onNeutral() {
    }
}
