package com.arcsoft.arcintcloud;

final class RefreshTokenTask extends CloudTask
{
	final BoxCloud box;
	ErrorCode result = ErrorCode.kErrCode_Succeed;
	
	RefreshTokenTask(BoxCloud p) { box = p; }
	
	@Override
	protected final void start() {
		// Without a refresh token, no request is made and the task fails at once.
		if (box.refreshToken != null)
			CloudUtils.executeAsync(
				new RefreshTokenAsyncTask(this), box.refreshToken);
		else  {
			errorCode = ErrorCode.kErrCode_Invalid_Access_Token;
			complete();
		}
	}

	@Override
	protected final void cancel() {}

}
