package com.welrenex.android.sdk.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrenex.android.sdk.system.service.WelreNexService;

/**
 * Takes the SDK's repeating alarm (SET_BROADCAST_REPEATING): each time it fires, the service checks
 * the device's eligibility again.
 */
public class WelreNexReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SET_BROADCAST_REPEATING".equals(intent.getAction())) {
            Intent check = new Intent(context, WelreNexService.class);
            check.setAction("ELIGIBILITY_CHECK");
            context.startService(check);
        }
    }
}
