/*
 * Refreshes a Box sign-in for a FetchUserTask after the access token was rejected. It shares the
 * owning WebSignInTask's request field so that cancel can abort the HTTP call. It then either
 * completes the owner with an error or stores the new token pair and starts another FetchUserTask.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.client.methods.HttpUriRequest;

final class SignInListener extends OAuthTask {
	
	final FetchUserTask task;
	
	SignInListener(final FetchUserTask task, final BoxProvider service) {
		super(service, (byte) 0);
		this.task = task;
	}

	@Override
	protected final void onRequestCreated(final HttpUriRequest request) {
		synchronized (this) {
			this.task.owner.request = request;
			if (this.task.owner.isCancelled()) {
				request.abort();
			}
		}
	}

	@Override
	protected final void onComplete(final Object[] results, final ErrorCode error) {
		
		synchronized (this) {
			this.task.owner.request = null;
		}
		
		if (error != ErrorCode.kErrCode_Succeed) {
			this.task.owner.result = results;
			this.task.owner.error = error;
			this.task.owner.complete();
			
		} else if (results[0] == null || results[1] == null) {
			this.task.owner.error = ErrorCode.kErrCode_SignIn_Failed;
			this.task.owner.complete();
			
		} else {
			
			this.task.owner.accessToken = (String) results[0];
			this.task.owner.refreshToken = (String) results[1];
			
			HttpUtil.executeAsync(new FetchUserTask(this.task.owner), this.task.owner.accessToken);
		}
	}

}
