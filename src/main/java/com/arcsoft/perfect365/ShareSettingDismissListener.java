/*
 * Clears ShareSetting.showing whenever its dialog is dismissed. The flag is only toggled when it
 * is true, so it ends false either way.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;

final class ShareSettingDismissListener implements DialogInterface.OnDismissListener {

    final ShareSetting setting;

    ShareSettingDismissListener(final ShareSetting setting){

        this.setting = setting;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if(setting.showing){
            setting.showing = !setting.showing;
        }
    }
}
