package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its screen that the media it shows has changed.
 */
final class DelegateReceiver extends BroadcastReceiver {
    final ActivityDelegate delegate;

    DelegateReceiver(ActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        delegate.onMediaChanged();
    }
}
