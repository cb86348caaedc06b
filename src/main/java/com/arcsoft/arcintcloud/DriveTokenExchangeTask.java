/*
 * Exchanges the sign-in task's refresh token for new tokens when its user-info lookup gets a 401,
 * then starts that lookup again with the new access token.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Token request for the sign-in flow. Its results go to the DriveWebSignInTask, not to the service.
 */
final class DriveTokenExchangeTask extends TokenRequestTask {
    final UserInfoTask infoTask;
    DriveTokenExchangeTask(UserInfoTask owner, GoogleDriveService service) {
        super(service);
        this.infoTask = owner;
    }
    @Override
    protected final void onRequestCreated(HttpUriRequest request) {
        // If the sign-in was cancelled before the request was recorded, the request is aborted
        // here rather than by cancel.
        synchronized (this) {
            this.infoTask.owner.request = request;
            if (this.infoTask.owner.isCancelled()) {
                request.abort();
            }
        }
    }
    @Override
    protected final void onResult(Object[] result, ErrorCode error) {
        synchronized (this) {
            this.infoTask.owner.request = null;
        }
        if (error != ErrorCode.kErrCode_Succeed) {
            this.infoTask.owner.result = result;
            this.infoTask.owner.error = error;
            this.infoTask.owner.finish();
        }
        else if (result[0] == null || result[1] == null) {
            this.infoTask.owner.error = ErrorCode.kErrCode_SignIn_Failed;
            this.infoTask.owner.finish();
        }
        else {
            this.infoTask.owner.accessToken = (String)result[0];
            this.infoTask.owner.refreshToken = (String)result[1];
            UserInfoTask userInfoTask = new UserInfoTask(this.infoTask.owner);
            HttpUtil.executeAsync(userInfoTask, this.infoTask.owner.accessToken);
        }
    }
}
