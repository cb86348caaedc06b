/*
 * Completes one page of a folder-file listing. On success the SyncResult goes to
 * onSyncFolderFilesResult. On failure the owner's syncListener, when set, gets the error with the
 * account's cloud key. Only onProgressDetail acts; plain progress updates are ignored.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;

/**
 * Receives a file listing and passes it to the owner with the captured account, timestamp,
 * first-sync flag and offset.
 */
final class FileDetailCallback implements ProgressListener {
    final CloudManager owner;
    final long startTime;
    final CloudStorage account;
    final String timeStamp;
    final boolean isFirstSync;
    final int offset;

    FileDetailCallback(CloudManager owner, long startTime, CloudStorage account, String timeStamp, boolean isFirstSync, int offset) {
        this.owner = owner;
        this.startTime = startTime;
        this.account = account;
        this.timeStamp = timeStamp;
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
        if (ErrorMapper.isSucceed(errorCode)) {
            SyncResult fileList = (SyncResult) result;
            owner.onSyncFolderFilesResult(account, timeStamp, isFirstSync, offset, fileList);
        } else {
            // With no syncListener the failure is reported to no one.
            if (owner.syncListener != null) {
                owner.syncListener.onError(errorCode, CloudUtils.getCloudKey(account));
            }
        }
    }
}
