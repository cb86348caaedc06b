package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class SyncClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SyncClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The account switch icon asks to sign out.
        this.activity.showSignOutDialog();
    }
}
