/*
 * Handles the result of an access-state request for one cloud storage account. It drops the
 * request's entry from the owner's requestCallbacks, stores the state in the cache database and
 * passes it to the owner's updateDownloadProgress, with 0 on success, then broadcasts an
 * access-state intent.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Intent;

import com.arcsoft.arcintcloud.CloudStorage;

final class AccessStateCallback implements OperationListener {
    final CloudManager owner;
    final CloudStorage account;

    AccessStateCallback(CloudManager owner, CloudStorage cloudStorage) {
        this.owner = owner;
        this.account = cloudStorage;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        int requestId = handle.getStatus();
        owner.requestCallbacks.remove(requestId);
        if (ErrorMapper.isSucceed(errorCode)) {
            CloudDao.getInstance().updateAccessState(CacheDatabase.getInstance(), account.getProviderName(), account.getSessionKey(), 0);
            owner.updateDownloadProgress(account, 0);
        } else if (errorCode == 401) {
            CloudDao.getInstance().updateAccessState(CacheDatabase.getInstance(), account.getProviderName(), account.getSessionKey(), 1);
            owner.updateDownloadProgress(account, 1);
        }
        Intent intent = new Intent("com.arcsoft.PhotoJourni.cloud.accessState");
        owner.context.sendBroadcast(intent);
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
