package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class SettingActionClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingActionClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The add-cloud row opens the list of clouds to bind.
        activity.showCloudListDialog();
    }
}
