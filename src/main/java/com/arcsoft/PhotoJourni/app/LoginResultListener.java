/*
 * Completion listener for the fetch started by LoginDialogCallback. For the matching request it
 * rebuilds the settings views and account list, then records the account in unbindCloudId; plain
 * progress updates are ignored.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.ProgressListener;

final class LoginResultListener implements ProgressListener {
    private final LoginDialogCallback parent;

    LoginResultListener(LoginDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onProgress(int what, int requestId, int progress) {
    }

    @Override
    public final void onProgressDetail(int what, int requestId, int result, Object obj) {
        // Only react to the request started by the owning dialog callback
        if (requestId == this.parent.activity.selectedPosition) {
            this.parent.activity.initViews();
            this.parent.activity.refreshAccountList();
            this.parent.activity.unbindCloudId = this.parent.account;
        }
    }
}
