/*
 * Runnable that sets owner.glRootView to VISIBLE; it must be posted to the UI thread.
 */
package com.arcsoft.PhotoJourni.app;
import android.view.View;

final class ShowViewRunnable implements Runnable {
    final ShareFragment owner;

    ShowViewRunnable(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        this.owner.glRootView.setVisibility(View.VISIBLE);
    }
}
