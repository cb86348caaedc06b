/*
 * Connects a token refresh started through TokenFetchTask back to a LiveAuthTask whose profile
 * fetch was rejected with a 401.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Follows a 401 on the profile fetch. Stores the renewed pair (result[0] access, result[1] refresh
 * token) on the sign-in and starts a new LiveProfileFetchTask.
 */
final class TokenCallback extends TokenFetchTask
{
	final LiveProfileFetchTask profileTask;

	TokenCallback(LiveProfileFetchTask profileTask, SkyDriveAccount session) {
		super(session);
		this.profileTask = profileTask;
	}

	@Override
	protected final void attachRequest(HttpUriRequest request) {
		// Publishes the token request on the sign-in's shared slot, so LiveAuthTask.cancel can
		// abort it. If the sign-in is already cancelled, the request is aborted before it is sent.
		synchronized (this) {
			profileTask.signIn.request = request;
			if (profileTask.signIn.isCancelled()) {
				request.abort();
			}
		}
	}

	@Override
	protected final void onRequestResult(Object[] result, ErrorCode errorCode) {
		synchronized (this) {
			profileTask.signIn.request = null;
		}
		// Any error ends the sign-in with that code and result. Success still needs both tokens,
		// and otherwise ends with kErrCode_SignIn_Failed.
		if (errorCode != ErrorCode.kErrCode_Succeed) {
			profileTask.signIn.result = result;
			profileTask.signIn.error = errorCode;
			profileTask.signIn.finish();
		} else if (result[0] != null && result[1] != null) {
			profileTask.signIn.accessToken = (String)result[0];
			profileTask.signIn.refreshToken = (String)result[1];
			HttpUtil.executeAsync(new LiveProfileFetchTask(profileTask.signIn), new String[] { profileTask.signIn.accessToken });
		} else {
			profileTask.signIn.error = ErrorCode.kErrCode_SignIn_Failed;
			profileTask.signIn.finish();
		}
	}
}
