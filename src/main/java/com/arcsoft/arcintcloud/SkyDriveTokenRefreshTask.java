/*
 * Renews the account's tokens by handing session.mRefreshToken to RefreshTokenWorker, which sets
 * error and calls finish. With no refresh token, the task ends at once with kErrCode_Token_Null,
 * and cancel ends it as kErrCode_SignIn_Cancelled.
 */
package com.arcsoft.arcintcloud;

final class SkyDriveTokenRefreshTask extends BaseTask
{
	final SkyDriveAccount session;

	SkyDriveTokenRefreshTask(SkyDriveAccount session) {
		this.session = session;
	}

	@Override
	protected final void start() {
		if (session.mRefreshToken == null) {
			this.error = ErrorCode.kErrCode_Token_Null;
			finish();
		} else {
			HttpUtil.executeAsync(new RefreshTokenWorker(this), session.mRefreshToken);
		}
	}

    @Override
    protected final void cancel() {
        this.error = ErrorCode.kErrCode_SignIn_Cancelled;
        finish();
    }
}
