/*
 * Dialog callback tied to one SourceOption. A positive answer starts binding with that option's
 * cloudItem appKey and secret and turns grid mode off in the menu layout. Negative and neutral
 * answers do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class CloudSourceCallback implements DialogCallback {
    final PhotoActivity activity;
    final SourceOption option;

    CloudSourceCallback(PhotoActivity a, SourceOption nh) {
        this.activity = a;
        this.option = nh;
    }

    @Override
    public void onPositive() {
        activity.startBindActivity(option.cloudItem.appKey, option.cloudItem.secret);
        activity.menuLayout.setGridMode(false);
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onNeutral() {
    }
}
