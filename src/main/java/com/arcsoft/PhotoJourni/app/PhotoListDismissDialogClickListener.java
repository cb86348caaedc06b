/*
 * A click on the attached view dismisses the owner's list dialog, but only when that dialog exists
 * and is showing, so repeated clicks do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class PhotoListDismissDialogClickListener implements View.OnClickListener {
    final PhotoListScreen owner;

    PhotoListDismissDialogClickListener(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listDialog != null && owner.listDialog.isShowing()) {
            owner.listDialog.dismiss();
        }
    }
}
