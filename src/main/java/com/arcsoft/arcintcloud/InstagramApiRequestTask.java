/*
 * Base class for authorized API calls: subclasses build the request, parse the reply and store the
 * result, while this class manages the access token. start runs the call unless the client's
 * tryStartRequest claims it. executeAsync snapshots the token and its version before handing the
 * task to an HttpRequestTask. requeue either retries with a newer token or enqueues the task on
 * the client; a later onResult then runs the call or finishes with the given error.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

public abstract class InstagramApiRequestTask extends BaseTask 
	implements TaskCallback
{
	final InstagramAccount client;
	
	protected String token;
	protected int tokenVersion;
	protected HttpUriRequest request;

	protected InstagramApiRequestTask(InstagramAccount client)
	{
		this.client = client;
	}
	
	protected abstract ErrorCode parseResponse(HttpResponse response) throws JSONException;
	
	protected abstract HttpUriRequest createRequest(String token);
	
	protected abstract void storeResult();
	
	@Override
	protected final void start()
	{
		if (! client.tryStartRequest(this)) {
			executeAsync();
		}
	}
	
	private void executeAsync()
	{
		if (client.accessToken == null) {	/* no access token available */
			requeue();
		} else {
			token = client.accessToken;
			tokenVersion = client.tokenVersion;
			HttpUtil.executeAsync(new HttpRequestTask(this));
		}
	}
	
	final void requeue()
	{
		if (isActive()) {
			if (client.accessToken != null)
				if (tokenVersion != client.tokenVersion) {
					/* the token changed since it was taken, so run again with the new one */
					executeAsync();
					return;
				}
			
			// With a missing or unchanged token the task waits in the client's queue; a snapshot
			// of version 3 against a client now at 4 reruns at once instead.
			client.enqueue(this);
		} else {
			error = ErrorCode.kErrCode_Async_Cancelled;
			
			finish();
		}
	}

	@Override
	public final void onResult(Object[] result, ErrorCode errorCode)
	{
		if (errorCode == ErrorCode.kErrCode_Succeed)
			executeAsync();
		else {
			this.result = result;
			this.error = errorCode;
			
			finish();
		}
	}

	@Override
	protected final void cancel()
	{
		synchronized (this) {
			if (request != null) {
				request.abort();
			}
		}
		
		client.unregister(this);
	}
}
