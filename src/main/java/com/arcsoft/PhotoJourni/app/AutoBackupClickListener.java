/*
 * Opens AutoBackupActivity from the settings list with the slide animation pair; unlike the banner
 * listener, it leaves the layout untouched and asks for no result.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.AnimIds;

final class AutoBackupClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    AutoBackupClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, AutoBackupActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(AnimIds.slideInId, AnimIds.slideOutId);
    }
}
