package com.arcsoft.PhotoJourni.app;

/**
 * Forwards menu visibility changes to the screen's onMenuShown and onMenuHidden.
 */
final class ActionDelegate implements VisibilityListener {
    final PhotoListScreen owner;

    ActionDelegate(PhotoListScreen photolistscreen) {
        super();
        owner = photolistscreen;
    }

    @Override
    public final void onShow() {
        owner.onMenuShown();
    }

    @Override
    public final void onHide() {
        owner.onMenuHidden();
    }
}
