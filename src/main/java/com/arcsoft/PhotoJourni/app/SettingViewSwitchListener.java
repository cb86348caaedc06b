/*
 * DataFlags result callback that swaps the account list for listContainer, empties it and refills
 * it through addBoundItems; the category argument is not used.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.thumbcache.DataFlags;
import android.view.View;

final class SettingViewSwitchListener implements DataFlags {
    private final SettingActivity activity;

    SettingViewSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int category) {
        activity.accountListLayout.setVisibility(View.GONE);
        activity.listContainer.setVisibility(View.VISIBLE);
        activity.listContainer.removeAllViews();
        activity.addBoundItems();
    }
}
