package com.arcsoft.PhotoJourni.app;

/**
 * Cloud sync going on reloads the grid at once, going off reloads it again 3 seconds later.
 */
final class ActionDelegate implements VisibilityListener {
    final PhotoListScreen owner;

    ActionDelegate(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onShow() {
        PhotoListScreen.updatePrimaryLayout(owner);
    }

    @Override
    public final void onHide() {
        PhotoListScreen.scheduleDelayedTask(owner);
    }
}
