package com.arcsoft.PhotoJourni.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes MediaManager's messages on the UI thread: 110 when location tags changed, 200 with the
 * size of a tag album in arg1, 202 when a tag album is built. Each wakes the screens that wait on
 * the host's media store.
 */
final class EventHandler extends Handler {
    final MediaManager owner;

    EventHandler(MediaManager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (owner.host != null && owner.host.getMediaStore() != null) {
            owner.host.getMediaStore().wakeWaiters();
        }
    }
}
