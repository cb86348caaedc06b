/*
 * Completes a request that returns a CloudSession. On success the session's client id, secret and
 * root id go into the owner's cloudAccount, and its storage list goes to onCloudListLoaded. The
 * registered listener then gets the raw error code whether or not the call succeeded.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudSession;
import com.arcsoft.arcintcloud.CloudStorage;

import java.util.ArrayList;

final class AlbumListCallback implements OperationListener {
    final CloudManager owner;

    AlbumListCallback(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        int requestId = handle.getStatus();
        // Removing by the handle's status both clears the entry and yields the caller's listener;
        // null means none was registered.
        TaskPair pair = (TaskPair) owner.requestCallbacks.remove(requestId);
        if (ErrorMapper.isSucceed(errorCode)) {
            CloudSession cloudSession = (CloudSession) args[0];
            owner.cloudAccount.setAccountId(cloudSession.getClientId());
            owner.cloudAccount.setAccountName(cloudSession.getSecret());
            owner.cloudAccount.setAccountToken(cloudSession.getRootId());
            ArrayList<CloudStorage> list = cloudSession.getItems();
            owner.onCloudListLoaded(list);
        }
        if ((pair != null) && (pair.target != null)) {
            pair.target.onProgressDetail(errorCode, requestId, handle.getRequestId(), null);
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
