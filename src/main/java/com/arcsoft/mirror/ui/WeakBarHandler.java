package com.arcsoft.mirror.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Dispatches messages to a weakly-referenced bar.
 *
 */
final class WeakBarHandler extends Handler {
    /** Weak reference to the effect bar. */
    private final WeakReference<EffectBar> barRef;
    
    /**
     * A WeakBarHandler object.
     * @param bar the bar
     */
    WeakBarHandler(final EffectBar bar) {
        // The weak reference lets the bar be collected while messages are still queued.
        barRef = new WeakReference<EffectBar>(bar);
    }
    
    /**
     * {@inheritDoc}
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(final Message msg) {
        // If the bar is gone, the message is dropped.
        final EffectBar bar = barRef.get();
        if (null != bar) {
            bar.handleDownloadMessage(msg);
        }
    }
}
