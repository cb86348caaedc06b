package com.arcsoft.PhotoJourni.app;
import android.view.View;

final class ShowOverlayRunnable implements Runnable {
    final PhotoListScreen owner;

    ShowOverlayRunnable(PhotoListScreen photoListScreen) {
        owner = photoListScreen;
    }

    /**
     * Makes the GL root visible on whatever thread posts this runnable.
     */
    public final void run() {
        owner.glRoot.setVisibility(View.VISIBLE);
    }
}
