/*
 * Carries an account, timestamp and MIME filter until a preliminary call reports back, then either
 * runs the owner's syncAllFiles or reports the code.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;

final class SyncCallCallback implements ProgressListener {
    final CloudManager owner;
    final CloudStorage account;
    final String timeStamp;
    final String mimeFilter;

    SyncCallCallback(CloudManager owner, CloudStorage account, String timeStamp, String mimeFilter) {
        this.owner = owner;
        this.account = account;
        this.timeStamp = timeStamp;
        this.mimeFilter = mimeFilter;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        // Only the literal 1 goes on to syncAllFiles; any other code is reported to cloudListener
        // with the account's user id.
        if (errorCode == 1) {
            owner.syncAllFiles(account, timeStamp, mimeFilter);
        } else {
            owner.cloudListener.onError(errorCode, account.getUserId());
        }
        String message = "CallSync result = " + errorCode;
    }
}
