/*
 * Opens AppLockActivity from the settings screen when clicked, using the same slide-in and
 * slide-out animation pair as the other settings entries that open a page.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.AnimIds;

final class AppLockClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    AppLockClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, AppLockActivity.class);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(AnimIds.slideInId,
                AnimIds.slideOutId);
    }
}
