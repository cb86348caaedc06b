/*
 * A tap on the auto-backup banner starts AutoBackupActivity and then removes the banner view from
 * the activity's rootLayout, so the banner is gone when the user comes back.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

final class AutoBackupBannerClickListener implements View.OnClickListener {
    private final SettingActivity activity;
    private final RelativeLayout banner;

    AutoBackupBannerClickListener(SettingActivity activity, RelativeLayout banner) {
        this.activity = activity;
        this.banner = banner;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, AutoBackupActivity.class);
        this.activity.startActivity(intent);
        this.activity.rootLayout.removeView(this.banner);
    }
}
