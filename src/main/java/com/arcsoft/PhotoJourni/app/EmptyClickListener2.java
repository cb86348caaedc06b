package com.arcsoft.PhotoJourni.app;

import android.view.View;

/**
 * Does nothing on click, but attaching it still makes the view clickable.
 */
final class EmptyClickListener2 implements View.OnClickListener {
    private final SettingActivity activity;

    EmptyClickListener2(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
