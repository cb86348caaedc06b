/*
 * Click handler whose onClick does nothing, so a view using it takes clicks without any effect.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    EmptyClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
