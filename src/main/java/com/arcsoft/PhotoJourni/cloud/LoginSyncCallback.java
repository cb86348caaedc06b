package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;

/**
 * Completion handler for a listing requested at login; every captured value is passed unchanged to
 * handleLoginList.
 */
final class LoginSyncCallback implements ProgressListener {
    final CloudManager owner;
    final long startTime;
    final CloudStorage account;
    final boolean forceRefresh;
    final String cloudId;
    final String name;
    final boolean flag;
    final int count;

    LoginSyncCallback(CloudManager owner, long startTime, CloudStorage cloudStorage, boolean forceRefresh, String cloudId, String name, boolean flag, int count) {
        this.owner = owner;
        this.startTime = startTime;
        this.account = cloudStorage;
        this.forceRefresh = forceRefresh;
        this.cloudId = cloudId;
        this.name = name;
        this.flag = flag;
        this.count = count;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        String message = "result= " + errorCode;
        // Elapsed milliseconds since startTime.
        String timeStr = "time= " + (System.currentTimeMillis() - startTime);
        if (ErrorMapper.isSucceed(errorCode)) {
            SyncResult fileList = (SyncResult) result;
            owner.onSyncFolderItemsResult(account, forceRefresh, cloudId, name, flag, count, fileList);
        } else {
            // A failure sends onError with the cloud key, then onRemove("0"); without a
            // cloudListener it is dropped.
            if (owner.cloudListener != null) {
                owner.cloudListener.onError(errorCode, CloudUtils.getCloudKey(account));
                owner.cloudListener.onRemove("0");
            }
        }
    }
}
