/*
 * Handler that forwards each message to FeedBackActivity's static handleMessage. It holds the
 * activity only through a weak reference, so queued messages do not keep a finished activity
 * alive; once the activity is collected, messages are dropped.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FeedBackHandler extends Handler {
    private final WeakReference<FeedBackActivity> activityRef;

    FeedBackHandler(FeedBackActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        FeedBackActivity activity = this.activityRef.get();
        if (activity != null) {
            FeedBackActivity.handleMessage(activity, msg);
        }
    }
}
