/*
 * Receives one page of a file-metadata listing during sync. On failure the owner's cloudListener,
 * when set, gets the error under the account's cloud key and then an onRemove call with "0"; with
 * no cloudListener the failure goes unreported. onProgress does nothing.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;

final class MetaSyncCallback implements ProgressListener {
    final CloudManager owner;
    final long startTime;
    final CloudStorage account;
    final String timeStamp;
    final String mimeFilter;
    final boolean isFirstSync;
    final int offset;

    MetaSyncCallback(CloudManager owner, long startTime, CloudStorage account, String timeStamp, String mimeFilter, boolean isFirstSync, int offset) {
        this.owner = owner;
        this.startTime = startTime;
        this.account = account;
        this.timeStamp = timeStamp;
        this.mimeFilter = mimeFilter;
        this.isFirstSync = isFirstSync;
        this.offset = offset;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        String message = "result= " + errorCode;
        // Elapsed milliseconds between the captured startTime and this result.
        String timeStr = "time= " + (System.currentTimeMillis() - startTime);
        // On success the listing and every captured value go unchanged to onSyncFilesResult.
        if (ErrorMapper.isSucceed(errorCode)) {
            // A successful result is cast to SyncResult; an object of another type would throw
            // ClassCastException here.
            SyncResult fileList = (SyncResult) result;
            owner.onSyncFilesResult(account, timeStamp, mimeFilter, isFirstSync, offset, fileList);
        } else {
            // onError always comes before onRemove.
            if (owner.cloudListener != null) {
                owner.cloudListener.onError(errorCode, CloudUtils.getCloudKey(account));
                owner.cloudListener.onRemove("0");
            }
        }
    }
}
