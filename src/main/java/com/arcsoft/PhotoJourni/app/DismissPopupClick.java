/*
 * Click listener that closes the owner's dialog when it exists and is showing; otherwise it does
 * nothing.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class DismissPopupClick implements View.OnClickListener {
    final ShareFragment owner;

    DismissPopupClick(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.dialog != null && this.owner.dialog.isShowing()) {
            this.owner.dialog.dismiss();
        }
    }
}
