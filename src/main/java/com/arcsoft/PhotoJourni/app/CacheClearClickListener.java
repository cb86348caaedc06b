/*
 * On a tap of the cache entry it passes a label to com.flurry.android.a.a, then shows the
 * activity's progress dialog.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class CacheClearClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    CacheClearClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        com.flurry.android.a.a("Sidebar - cache data");
        this.activity.showProgressDialog();
    }
}
