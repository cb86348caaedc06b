/*
 * Resolves the "source" of the Graph object for userId with the owner account's token by running a
 * SourceFetchTask, which reports back and finishes this task.
 */
package com.arcsoft.arcintcloud;

final class TokenStartTask extends BaseTask {

    String userId;
	final FacebookAccount owner;
	ErrorCode status = ErrorCode.kErrCode_Succeed;

	public TokenStartTask(FacebookAccount own, String userIdd) {
		owner = own;
		userId = userIdd;
	}

	@Override
	protected final void start() {
        //GET request
        HttpUtil.executeAsync(new SourceFetchTask(this, (byte) 0), null);
	}

	@Override
	protected final void cancel() {
	}
}
