package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

final class RefreshCallback22 implements ActionClickListener {
    private final ShareFragment owner;

    RefreshCallback22(ShareFragment shareFragment) {
        this.owner = shareFragment;
    }

    @Override
    public final void onActionClick() {
        // Action-click counterpart of ReattachDialogCallback that also reattaches to the host.
        this.owner.attachToHost();
    }
}
