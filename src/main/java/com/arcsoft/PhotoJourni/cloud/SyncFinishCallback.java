/*
 * Completes the request that yields a sync folder for one account. On success the folder's item id
 * is saved under the account's provider name and session key. On failure the owner's sync interval
 * is set from syncDelay.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.FolderIdentity;

final class SyncFinishCallback implements OperationListener {
    final CloudManager owner;
    final CloudStorage account;

    SyncFinishCallback(CloudManager owner, CloudStorage cloudStorage) {
        this.owner = owner;
        this.account = cloudStorage;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        int requestId = handle.getStatus();
        owner.requestCallbacks.remove(requestId);
        if (ErrorMapper.isSucceed(errorCode)) {
            FolderIdentity folderIdentity = (FolderIdentity) args[0];
            CloudDao.getInstance().updateFolderId(CacheDatabase.getInstance(), account.getProviderName(), account.getSessionKey(), folderIdentity.getItemId());
        } else {
            // syncDelay is narrowed to int for setSyncInterval.
            owner.setSyncInterval((int) owner.syncDelay);
        }
        // The folder state is written as 0 on both paths, after the success or failure handling.
        CloudDao.getInstance().updateFolderState(CacheDatabase.getInstance(), account.getProviderName(), account.getSessionKey(), 0);
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
