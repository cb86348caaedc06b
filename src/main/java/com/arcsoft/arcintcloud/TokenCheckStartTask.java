/*
 * Starts a Facebook access token check. With no token it finishes at once with
 * kErrCode_Token_Null; otherwise a background TokenCheckTask sets status and finishes this task.
 */
package com.arcsoft.arcintcloud;

/**
 * 验证facebook token是否存在，并且有效。
 */
final class TokenCheckStartTask extends BaseTask {

	final FacebookAccount owner;
	/**
	 * Starts as success and is overwritten by TokenCheckTask only when the check fails.
	 */
	ErrorCode status = ErrorCode.kErrCode_Succeed;

	private TokenCheckStartTask(FacebookAccount owner) {
		this.owner = owner;
	}

	TokenCheckStartTask(FacebookAccount owner, byte unused) {
		this(owner);
	}

	@Override
	protected final void start() {
		if (null == owner.accessToken) {
			error = ErrorCode.kErrCode_Token_Null;
			finish();
		} else {
			HttpUtil.executeAsync(new TokenCheckTask(this, (byte) 0), owner.accessToken);
		}
	}

	@Override
	protected final void cancel() {
		// 没有主动取消的方式
	}

}
