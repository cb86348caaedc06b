/*
 * Click listener that starts a cloud sync through owner.syncCloud, whichever view was clicked.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class RefreshClick implements View.OnClickListener {
    final ShareFragment owner;

    RefreshClick(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.owner.syncCloud();
    }
}
