/*
 * Opens LoginActivity for a result under request code 18 with the slide animations, while the
 * login banner uses 21, so the two entry points return under different codes.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.AnimIds;

final class LoginClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    LoginClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, LoginActivity.class);
        this.activity.startActivityForResult(intent, 18);
        this.activity.overridePendingTransition(AnimIds.slideInId,
                AnimIds.slideOutId);
    }
}
