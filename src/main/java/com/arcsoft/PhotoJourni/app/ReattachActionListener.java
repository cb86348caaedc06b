package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

final class ReattachActionListener implements ActionClickListener {
    private final ShareFragment owner;

    ReattachActionListener(ShareFragment shareFragment) {
        this.owner = shareFragment;
    }

    @Override
    public final void onActionClick() {
        // Action-click counterpart of ReattachDialogCallback that also reattaches to the host.
        this.owner.attachToHost();
    }
}
