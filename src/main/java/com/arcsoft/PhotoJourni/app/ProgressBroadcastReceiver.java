/*
 * Listens for broadcasts on the settings screen. The three progress actions are skipped, and any
 * other action refreshes the sync icon when showType is show_type_settings.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ProgressBroadcastReceiver extends BroadcastReceiver {
    private final SettingActivity activity;

    ProgressBroadcastReceiver(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // getAction() must be non-null here, since equals is called on the result.
        String action = intent.getAction();
        if (!action.equals("pj.download.progressed") && !action.equals("pj.upload.progressed") && !action.equals("pj.backup.progressed")) {
            String message = "--" + action;
            if (this.activity.showType.equals("show_type_settings")) {
                this.activity.updateSyncIcon();
            }
        }
    }
}
