/*
 * Runnable that makes owner.glRootView INVISIBLE, keeping its layout space; it must run on the UI
 * thread.
 */
package com.arcsoft.PhotoJourni.app;
import android.view.View;

final class HideViewRunnable implements Runnable {
    final ShareFragment owner;

    HideViewRunnable(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        this.owner.glRootView.setVisibility(View.INVISIBLE);
    }
}
