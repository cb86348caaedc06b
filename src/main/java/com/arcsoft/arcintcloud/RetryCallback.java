/*
 * Finishes a RetryReadAction after the forced token refresh: on success it copies the service's
 * access token and generation into the reader and marks it complete, then releases the action in
 * every case.
 */
package com.arcsoft.arcintcloud;

final class RetryCallback implements TaskCallback {
    final RetryReadAction action;
    RetryCallback(RetryReadAction action) {
        this.action = action;
    }
    @Override
    public final void onResult(Object[] result, ErrorCode error) {
        if (error == ErrorCode.kErrCode_Succeed) {
            this.action.reader.accessToken = this.action.reader.owner.accessToken;
            this.action.reader.generation = this.action.reader.owner.tokenGeneration;
            this.action.reader.complete = true;
        }
        this.action.release();
    }
}
