/*
 * Back button in the settings header; a click runs the activity's onBackPressed, the same method
 * the system back key calls by default.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class SettingBackClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
