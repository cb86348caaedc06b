package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class SettingActionClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingActionClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The work lives in the activity's static helper, and this listener only forwards the
        // click.
        SettingActivity.performSettingAction(activity);
    }
}
