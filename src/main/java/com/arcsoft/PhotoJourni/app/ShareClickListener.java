/*
 * A click shows the activity's version name in a toast through ToastUtil, passing 1 as the last
 * argument.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class ShareClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    ShareClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String vName = activity.getVersionName();
        ToastUtil.show(activity, vName, 1);
    }
}
