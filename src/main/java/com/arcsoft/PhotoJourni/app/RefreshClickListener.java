/*
 * Click handler that reloads the activity's settings first and then rebuilds its folder items
 * through loadFolderItems.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final PhotoActivity activity;

    RefreshClickListener(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.getSettings().reload();
        activity.loadFolderItems();
    }
}
