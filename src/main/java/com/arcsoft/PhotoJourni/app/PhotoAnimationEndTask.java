/*
 * Finishes the splash fade-out: removes splashView from rootLayout, resets the system UI
 * visibility flags and, when the app lock is off, enables full-screen drawer swipes.
 */
package com.arcsoft.PhotoJourni.app;

import android.annotation.SuppressLint;
import android.os.Build;

final class PhotoAnimationEndTask implements Runnable {
    final PhotoAnimationListener listener;

    PhotoAnimationEndTask(PhotoAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void run() {
        this.listener.activity.rootLayout.removeView(listener.activity.splashView);
        // setSystemUiVisibility exists only from API level 11 on.
        if (Build.VERSION.SDK_INT >= 11) {
            this.listener.activity.rootLayout.setSystemUiVisibility(0);
        }
        // The menu drawer takes full-screen swipes only while the app lock is off.
        if (!this.listener.activity.networkMonitor.isLockEnabled()) {
            this.listener.activity.menuDrawer.setTouchMode(2);
        }
    }
}
