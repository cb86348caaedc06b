/*
 * Confirm callback that resets all cloud state: it resets cloudManager, clears AppConfig and
 * cancels every transfer task, then redraws the views, account list and sync icon.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.AppConfig;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class SettingDialogCallback implements DialogCallback {
    private final SettingActivity activity;

    SettingDialogCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositive() {
        activity.cloudManager.resetAll();
        new AppConfig(activity).clear();
        TransferController.getInstance().cancelAllTasks(activity);
        // Redrawing comes after the reset, so the screen shows the cleared state.
        activity.initViews();
        activity.refreshAccountList();
        activity.updateSyncIcon();
    }

    @Override
    public final void onNegative() {
    }

    @Override
    public final void onNeutral() {
    }
}
