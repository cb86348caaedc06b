/*
 * Closes the settings list dialog if it exists and is showing; a null or already hidden dialog
 * makes the click a no-op.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    DismissDialogClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.listDialog != null && activity.listDialog.isShowing()) {
            activity.listDialog.dismiss();
        }
    }
}
