package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class SyncClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SyncClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Forwards to the activity's static sync helper and holds no state of its own.
        SettingActivity.startSync(this.activity);
    }
}
