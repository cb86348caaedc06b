/*
 * A tap on the login banner opens LoginActivity with show_current_layer set to 2 and request code
 * 21, so the result returns to the settings activity, then removes the banner from rootLayout.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

final class LoginBannerClickListener implements View.OnClickListener {
    private final SettingActivity activity;
    private final RelativeLayout banner;

    LoginBannerClickListener(SettingActivity activity, RelativeLayout banner) {
        this.activity = activity;
        this.banner = banner;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, LoginActivity.class);
        intent.putExtra("show_current_layer", 2);
        this.activity.startActivityForResult(intent, 21);
        this.activity.rootLayout.removeView(this.banner);
    }
}
