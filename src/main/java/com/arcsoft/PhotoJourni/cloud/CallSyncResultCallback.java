package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;

final class CallSyncResultCallback implements ProgressListener {
    final CloudManager owner;
    final CloudStorage account;
    final String cloudId;
    final String path;

    CallSyncResultCallback(CloudManager owner, CloudStorage account, String cloudId, String path) {
        this.owner = owner;
        this.account = account;
        this.cloudId = cloudId;
        this.path = path;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        // Only the literal 1 continues to syncFolderNew; any other code goes to
        // cloudListener.onError with the account's user id.
        if (errorCode == 1) {
            owner.syncFolderNew(account, cloudId, path);
        } else {
            owner.cloudListener.onError(errorCode, account.getUserId());
        }
        String message = "CallSync result = " + errorCode;
    }
}
