package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
    private final SettingActivity activity;

    BackClickListener2(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Takes the same path as the system back key.
        this.activity.onBackPressed();
    }
}
