/*
 * Base for account-bound HTTP requests. start offers the request to the owning account's queue
 * and, if the account does not take it, sends it at once through a RequestAsyncTask. The account's
 * access token is copied into url, which buildRequest receives on the background thread. The
 * account's attempt count at send time is kept in cacheVersion, and proceed compares it with the
 * current count to decide whether to wait or resend.
 */
package com.arcsoft.arcintcloud;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

public abstract class CloudRequest extends BaseTask implements TaskCallback {

	protected String url;
	protected HttpUriRequest request;
	final SkyDriveAccount owner;
	protected int cacheVersion;
	
	protected CloudRequest(SkyDriveAccount account) {
		this.owner = account;
	}

	/**
	 * With no token yet, control goes to proceed, which hands the request back to the account's
	 * queue.
	 */
	private void executeAsync() {
		if (this.owner.mAccessToken == null) {
			this.proceed();
		} else {
			String accessToken;
			accessToken = this.owner.mAccessToken;
			this.url = accessToken;
			this.cacheVersion = this.owner.mAttemptCount;

			HttpUtil.executeAsync(new RequestAsyncTask(this));
		}
	}

	/**
	 * Reached after a 401 reply. It requeues while the token is missing or the attempt count still
	 * equals the one recorded at send time, and resends otherwise. An inactive request completes
	 * as cancelled.
	 */
	final void proceed() {
		if (this.isActive()) {
			if (this.owner.mAccessToken == null
					|| this.cacheVersion == this.owner.mAttemptCount) {
				this.owner.requeueRequest(this);
			} else {
				this.executeAsync();
			}
		} else {
			this.error = ErrorCode.kErrCode_Async_Cancelled;
			this.complete();
		}
	}

	protected abstract ErrorCode parseResponse(HttpResponse response)
			throws JSONException;

	protected abstract HttpUriRequest buildRequest(String accessToken)
			throws UnsupportedEncodingException;

	@Override
	protected final void start() {
		if (!this.owner.enqueueRequest(this)) {
			this.executeAsync();
		}
	}

	/**
	 * Completion of a step this request waited on: success resends with the account's current
	 * token, and failure ends this request with that step's result and error.
	 */
	@Override
	public final void onComplete(Object[] result, ErrorCode error) {
		if (error == ErrorCode.kErrCode_Succeed) {
			this.executeAsync();
		} else {
			this.result = result;
			this.error = error;
			this.complete();
		}
	}

	// Stop
	@Override
	protected final void cancel() {
		synchronized (this) {
			if (this.request != null) {
				this.request.abort();
			}
		}

		// The abort above stops a send in progress; the account is then told to drop this request.
		this.owner.cancelRequest(this);
	}

	protected abstract void publishResults();
}
