/*
 * Starts a Box token refresh by passing box.refreshToken to RefreshTokenAsyncTask. Without a
 * refresh token it completes at once with kErrCode_Invalid_Access_Token. cancel does nothing.
 */
package com.arcsoft.arcintcloud;

final class RefreshTokenTask extends BaseTask
{
	final BoxProvider box;
	ErrorCode result = ErrorCode.kErrCode_Succeed;
	
	RefreshTokenTask(BoxProvider p) { box = p; }
	
	@Override
	protected final void start() {
		if (box.refreshToken != null)
			HttpUtil.executeAsync(
				new RefreshTokenAsyncTask(this), box.refreshToken);
		else  {
			error = ErrorCode.kErrCode_Invalid_Access_Token;
			complete();
		}
	}

	@Override
	protected final void cancel() {}

}
