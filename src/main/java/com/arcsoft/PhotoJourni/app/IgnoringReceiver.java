/*
 * Broadcast receiver with an empty onReceive, so every broadcast it receives is dropped.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IgnoringReceiver extends BroadcastReceiver {
    IgnoringReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
