/*
 * Broadcast receiver tied to a BaseActivity whose onReceive does nothing, so any broadcast it
 * receives is ignored.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EmptyReceiver extends BroadcastReceiver
{
    final BaseActivity activity;

    EmptyReceiver(BaseActivity baseActivity)
    {
        this.activity = baseActivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
    }
};
