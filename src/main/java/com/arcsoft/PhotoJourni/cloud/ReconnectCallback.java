package com.arcsoft.PhotoJourni.cloud;

final class ReconnectCallback implements ProgressListener {
    final CloudManager owner;

    ReconnectCallback(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        // Successful results are ignored; only a failure signs in again with the stored token.
        if (!ErrorMapper.isSucceed(errorCode)) {
            owner.fetchCloudInfo(owner.cloudAccount.getAccountToken(), null);
        }
    }
}
