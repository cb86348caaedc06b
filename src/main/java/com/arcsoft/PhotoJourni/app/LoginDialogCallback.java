/*
 * Confirm callback for one account: it cancels that account's transfer tasks, then starts
 * fetchCloudFolder for it. The returned request id is stored in selectedPosition, which
 * LoginResultListener compares against; the negative and neutral choices do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class LoginDialogCallback implements DialogCallback {
    final SettingActivity activity;
    final String account;

    LoginDialogCallback(SettingActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onPositive() {
        TransferController.getInstance().cancelTasksByAccount(activity, account);
        activity.selectedPosition = activity.cloudManager.fetchCloudFolder(account,
                new LoginResultListener(this));
    }

    @Override
    public final void onNegative() {
    }

    @Override
    public final void onNeutral() {
    }
}
