/*
 * Broadcast receiver bound to a PhotoActivity. Its onReceive reads the incoming intent's action
 * and takes no further step with it.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {
    final PhotoActivity activity;

    ActionReceiver(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }
}
