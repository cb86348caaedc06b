/*
 * Base for authorized HTTP calls made for a shared account object. start either hands the request
 * to the account's callback queue or launches a RequestTask with the account's current access
 * token. The token and its generation number are captured at launch. On an unauthorized reply,
 * completeOrRetry compares generations: it retries if a newer token appeared and otherwise passes
 * itself to the account's finishCallback. Subclasses supply buildRequest, parseResponse and
 * applyResult.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

public abstract class BaseCloudRequest extends BaseTask implements TaskCallback {
	final GoogleDriveService account;
	protected HttpUriRequest request;
	protected String accessToken;
	/**
	 * Account token generation at launch, compared later to tell whether a refresh happened since.
	 */
	protected int tokenGeneration;

	protected BaseCloudRequest(GoogleDriveService account) {
		this.account = account;
	}
	
	private void startTask() {
		if (null == account.accessToken) {
			completeOrRetry();
		} else {
			// start async task
			accessToken = account.accessToken;
			tokenGeneration = account.tokenGeneration;
			HttpUtil.executeAsync(new RequestTask(this));
		}
	}

	final void completeOrRetry() {
		if (isActive()) {
			if (account.accessToken == null
					|| tokenGeneration == account.tokenGeneration) {
				account.finishCallback(this);
			} else {
				startTask();
			}
		} else {
			// A cancelled request finishes with kErrCode_Async_Cancelled instead of retrying.
			error = ErrorCode.kErrCode_Async_Cancelled;
			finish();
		}
	}

	protected abstract ErrorCode parseResponse(
			HttpResponse response) throws JSONException;

	protected abstract HttpUriRequest buildRequest(String accessToken);

	protected abstract void applyResult();

	@Override
	protected final void start() {
		if (!account.enqueueCallback(this)) {
			startTask();
		}
	}

	/**
	 * On success, startTask relaunches with whatever token the account now holds; any other error
	 * ends the request with the supplied results.
	 */
	@Override
	public final void onComplete(Object[] results, ErrorCode error) {
		if (error == ErrorCode.kErrCode_Succeed) {
			startTask();
		} else {
			this.result = results;
			this.error = error;
			finish();
		}
	}

	@Override
	protected final void cancel() {
		// Aborts the in-flight HTTP call if one was built, then withdraws this request from the
		// account's callback handling.
		synchronized (this) {
			if (null != request) {
				request.abort();
			}
		}
		account.cancelCallback(this);
	}
}
