package com.arcsoft.PhotoJourni.app;

final class ShowOverlayRunnable implements Runnable {
    final PhotoListScreen owner;

    ShowOverlayRunnable(PhotoListScreen photoListScreen) {
        owner = photoListScreen;
    }

    /**
     * Makes the GL root VISIBLE (0) on whatever thread posts this runnable.
     */
    public final void run() {
        owner.glRoot.setVisibility(0);
    }
}
