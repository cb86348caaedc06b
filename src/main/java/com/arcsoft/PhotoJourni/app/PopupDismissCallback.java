package com.arcsoft.PhotoJourni.app;

import android.widget.LinearLayout;

import com.arcsoft.PhotoJourni.thumbcache.DataFlags;

final class PopupDismissCallback implements DataFlags {
    final PhotoActivity activity;

    PopupDismissCallback(PhotoActivity a) {
        this.activity = a;
    }

    @Override
    public void onResult(int flags) {
        // The popup view is built on every change, even when the popup is not showing.
        LinearLayout popupLayout = activity.buildFolderPopupView();
        // Only a showing popup is dismissed and shown again with the new layout.
        if (activity.folderPopup.isShowing()) {
            activity.folderPopup.dismiss();
            activity.showAllSourcesPopup(popupLayout);
        }
    }
}
