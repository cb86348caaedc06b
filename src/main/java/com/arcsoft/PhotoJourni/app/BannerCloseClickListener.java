/*
 * Closes a banner by removing its RelativeLayout from the settings activity's rootLayout; unlike
 * the other banner listeners, it opens no screen.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.RelativeLayout;

final class BannerCloseClickListener implements View.OnClickListener {
    private final SettingActivity activity;
    private final RelativeLayout banner;

    BannerCloseClickListener(SettingActivity activity, RelativeLayout banner) {
        this.activity = activity;
        this.banner = banner;
    }

    @Override
    public final void onClick(View view) {
        this.activity.rootLayout.removeView(this.banner);
    }
}
