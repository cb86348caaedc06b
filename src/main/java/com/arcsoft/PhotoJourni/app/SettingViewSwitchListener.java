package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.thumbcache.DataFlags;

final class SettingViewSwitchListener implements DataFlags {
    private final SettingActivity activity;

    SettingViewSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int category) {
        // 8 and 0 are View.GONE and View.VISIBLE. The category argument is ignored, and the list
        // is rebuilt from scratch.
        activity.accountListLayout.setVisibility(8);
        activity.listContainer.setVisibility(0);
        activity.listContainer.removeAllViews();
        activity.addBoundItems();
    }
}
