/*
 * Content observer that reloads the activity's settings on every change it is told about. It
 * returns false from deliverSelfNotifications, so it is not told about changes it causes itself.
 */
package com.arcsoft.PhotoJourni.app;

import android.database.ContentObserver;

final class VideoObserver extends ContentObserver {
    final PhotoActivity activity;

    VideoObserver(PhotoActivity a) {
        // A null handler makes onChange run directly on the thread that delivers the notification.
        super(null);
        this.activity = a;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        String tag = PhotoActivity.TAG;
        String message = "video observer changed selfChange = " + selfChange;
        activity.getSettings().reload();
        super.onChange(selfChange);
    }
}
