package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class DismissDialogClickListener2 implements View.OnClickListener {
    final PhotoListScreen owner;

    DismissDialogClickListener2(PhotoListScreen photolistscreen) {
        super();
        owner = photolistscreen;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses only a dialog that exists and is showing, so a repeated click does nothing.
        if (owner.listDialog != null && owner.listDialog.isShowing()) {
            owner.listDialog.dismiss();
        }
    }
}
