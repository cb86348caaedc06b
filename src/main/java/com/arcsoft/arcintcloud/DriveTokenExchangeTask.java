package com.arcsoft.arcintcloud;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Token request for the sign-in flow. Its results go to the DriveWebSignInTask, not to the service.
 */
final class DriveTokenExchangeTask extends TokenRequestTask {
    final UserInfoTask owner3;
    DriveTokenExchangeTask(UserInfoTask owner, GoogleDriveService owner2) {
        super(owner2);
        this.owner3 = owner;
    }
    @Override
    protected final void onRequestCreated(HttpUriRequest request) {
        // If the sign-in was cancelled, the token request is aborted before it is sent.
        synchronized (this) {
            this.owner3.owner.request = request;
            if (this.owner3.owner.isCancelled()) {
                request.abort();
            }
        }
    }
    @Override
    protected final void onResult(Object[] result, ErrorCode error) {
        synchronized (this) {
            this.owner3.owner.request = null;
        }
        if (error != ErrorCode.kErrCode_Succeed) {
            this.owner3.owner.result = result;
            this.owner3.owner.error = error;
            this.owner3.owner.finish();
        }
        else if (result[0] == null || result[1] == null) {
            // Sign-in needs both tokens, so a reply without a refresh token fails it.
            this.owner3.owner.error = ErrorCode.kErrCode_SignIn_Failed;
            this.owner3.owner.finish();
        }
        else {
            this.owner3.owner.accessToken = (String)result[0];
            this.owner3.owner.refreshToken = (String)result[1];
            // The new tokens are checked by repeating the user-info lookup; another 401 starts
            // another exchange.
            UserInfoTask userInfoTask = new UserInfoTask(this.owner3.owner);
            HttpUtil.executeAsync(userInfoTask, this.owner3.owner.accessToken);
        }
    }
}
