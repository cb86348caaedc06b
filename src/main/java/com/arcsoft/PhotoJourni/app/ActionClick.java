/*
 * Click listener that forwards every click to the owning ShareFragment's showNewFolderDialog,
 * whichever view was clicked.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class ActionClick implements View.OnClickListener {
    final ShareFragment owner;

    ActionClick(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.owner.showNewFolderDialog();
    }
}
