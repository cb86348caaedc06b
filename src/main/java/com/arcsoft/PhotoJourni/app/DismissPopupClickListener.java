/*
 * Click handler that closes the activity's folder dialog when one exists and is showing; otherwise
 * a click has no effect.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    DismissPopupClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        if (activity.folderDialog != null && activity.folderDialog.isShowing()) {
            activity.folderDialog.dismiss();
        }
    }
}
