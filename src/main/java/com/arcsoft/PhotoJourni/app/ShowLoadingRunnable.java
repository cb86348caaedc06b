/*
 * Runnable that makes the activity's glRootView visible when it runs, so the change can be posted.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class ShowLoadingRunnable implements Runnable {
    final PhotoActivity activity;

    ShowLoadingRunnable(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        activity.glRootView.setVisibility(View.VISIBLE);
    }
}
