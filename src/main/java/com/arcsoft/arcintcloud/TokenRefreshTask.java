/*
 * Obtains a new access token for the account. start fails at once with kErrCode_Token_Null when no
 * refresh token is held; otherwise it launches a TokenRefreshRequest, which fills result and
 * finishes this task.
 */
package com.arcsoft.arcintcloud;

final class TokenRefreshTask extends BaseTask {
	final GoogleDriveService account;
	ErrorCode result = ErrorCode.kErrCode_Succeed;
	
	TokenRefreshTask(GoogleDriveService account) {
		this.account = account;
	}

	@Override
	protected final void start() {
		if (null == account.refreshToken) {
			error = ErrorCode.kErrCode_Token_Null;
			finish();
		} else {
			HttpUtil.executeAsync(new TokenRefreshRequest(this), account.refreshToken);
		}
	}

	/**
	 * Cancellation does nothing, so an in-flight refresh runs to completion.
	 */
	@Override
	protected final void cancel() {
	}
}
