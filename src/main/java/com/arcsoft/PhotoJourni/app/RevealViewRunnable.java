/*
 * Runnable that makes owner.glRootView VISIBLE, undoing HideViewRunnable; it must run on the UI
 * thread.
 */
package com.arcsoft.PhotoJourni.app;
import android.view.View;

final class RevealViewRunnable implements Runnable {
    final ShareFragment owner;

    RevealViewRunnable(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        this.owner.glRootView.setVisibility(View.VISIBLE);
    }
}
