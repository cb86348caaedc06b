package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;

final class MetaSyncCallback implements ProgressListener {
    final CloudManager owner;
    final long startTime;
    final CloudStorage account;
    final String cloudId;
    final String name;
    final boolean flag;
    final int count;

    MetaSyncCallback(CloudManager owner, long startTime, CloudStorage cloudStorage, String cloudId, String name, boolean flag, int count) {
        this.owner = owner;
        this.startTime = startTime;
        this.account = cloudStorage;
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
        // On success the listing and every captured value go unchanged to handleMetaList.
        if (ErrorMapper.isSucceed(errorCode)) {
            SyncResult fileList = (SyncResult) result;
            owner.onSyncFilesResult(account, cloudId, name, flag, count, fileList);
        } else {
            // A failure sends onError with the cloud key, then onRemove("0"); both are skipped
            // when cloudListener is null.
            if (owner.cloudListener != null) {
                owner.cloudListener.onError(errorCode, CloudUtils.getCloudKey(account));
                owner.cloudListener.onRemove("0");
            }
        }
    }
}
