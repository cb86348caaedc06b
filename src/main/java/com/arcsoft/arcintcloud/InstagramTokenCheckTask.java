/*
 * Checks the client's access token: with none it finishes at once with kErrCode_Token_Null,
 * otherwise it passes the token to an InstagramTokenRefresher run asynchronously; cancel does
 * nothing.
 */
package com.arcsoft.arcintcloud;

final class InstagramTokenCheckTask extends BaseTask
{
	final InstagramAccount client;
	
	ErrorCode status = ErrorCode.kErrCode_Succeed;
	
	InstagramTokenCheckTask(InstagramAccount client)
	{
		this.client = client;
	}
	
	@Override
	protected final void start()
	{
		if (client.accessToken == null) {
			error = ErrorCode.kErrCode_Token_Null;
			finish();
		} else {
			HttpUtil.executeAsync(new InstagramTokenRefresher(this), client.accessToken);
		}
	}

	@Override
	protected final void cancel()
	{}

}
