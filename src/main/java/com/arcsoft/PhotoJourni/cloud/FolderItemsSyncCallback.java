/*
 * Receives one page of a folder-items listing during sync. Success hands the SyncResult to the
 * owner. Failure reports the error under the account's cloud key to cloudListener and then calls
 * onRemove with the string "0". Plain progress updates are ignored, and startTime only serves to
 * measure how long the request took.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;

/**
 * Completion handler for a listing requested by syncCloudFolderItems; every captured value is passed
 * unchanged to onSyncFolderItemsResult.
 */
final class FolderItemsSyncCallback implements ProgressListener {
    final CloudManager owner;
    final long startTime;
    final CloudStorage account;
    final boolean withFiles;
    final String timeStamp;
    final String mimeFilter;
    final boolean isFirstSync;
    final int offset;

    FolderItemsSyncCallback(CloudManager owner, long startTime, CloudStorage account, boolean withFiles, String timeStamp, String mimeFilter, boolean isFirstSync, int offset) {
        this.owner = owner;
        this.startTime = startTime;
        this.account = account;
        this.withFiles = withFiles;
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
        String timeStr = "time= " + (System.currentTimeMillis() - startTime);
        if (ErrorMapper.isSucceed(errorCode)) {
            SyncResult fileList = (SyncResult) result;
            owner.onSyncFolderItemsResult(account, withFiles, timeStamp, mimeFilter, isFirstSync, offset, fileList);
        } else {
            // Both failure notifications are skipped when no cloudListener is set, so a failed
            // page then ends silently.
            if (owner.cloudListener != null) {
                owner.cloudListener.onError(errorCode, CloudUtils.getCloudKey(account));
                // For every reported failure, onRemove follows onError in this order.
                owner.cloudListener.onRemove("0");
            }
        }
    }
}
