/*
 * Handler that forwards messages to a MediaDataLoader held weakly, so pending messages do not keep
 * the loader reachable; once the loader is collected, its messages are dropped.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {
    private final WeakReference<MediaDataLoader> ref;

    WeakHandler(MediaDataLoader mediaDataLoader) {
        super();
        ref = new WeakReference<MediaDataLoader>(mediaDataLoader);
    }

    @Override
    public final void handleMessage(Message message) {
        MediaDataLoader mediaDataLoader = ref.get();
        if (mediaDataLoader != null)
            mediaDataLoader.handleMessage(message);
    }
}
