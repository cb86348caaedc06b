/*
 * Completes a login request. On success it stores the session's client id, secret and root id in
 * the owner's cloudAccount, saves the current time as the refresh time, and hands the session's
 * storage list to onCloudListLoaded. The listener registered for the request then gets the error
 * code whether or not login succeeded.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudSession;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;

final class LoginCallback implements OperationListener {
    final CloudManager owner;

    LoginCallback(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        int requestId = handle.getStatus();
        TaskPair pair = (TaskPair) owner.requestCallbacks.remove(requestId);
        String message = "requestLogin result = " + errorCode;
        if (ErrorMapper.isSucceed(errorCode)) {
            CloudSession session = (CloudSession) args[0];
            owner.cloudAccount.setAccountId(session.getClientId());
            owner.cloudAccount.setAccountName(session.getSecret());
            owner.cloudAccount.setAccountToken(session.getRootId());
            // The refresh time is saved only on success, and before the list is loaded.
            MediaUtils.saveRefreshTime(owner.context, System.currentTimeMillis());
            ArrayList<CloudStorage> list = session.getItems();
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
