package com.arcsoft.arcintcloud;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

/**
 * Runs one authorized API call. A missing token or a 401 makes box refresh the token, and the call
 * is sent again once the refresh succeeds.
 */
public abstract class ApiRequestTask extends BaseTask implements TaskCallback {

	final BoxProvider box;
	protected int tokenVersion;
	protected String url;
	protected HttpUriRequest request;

	protected ApiRequestTask(BoxProvider p)
	{
		box = p;
	}
	
	/**
	 * With no token, requeue() asks box for a refresh. The token goes into url, which is what
	 * createRequest receives. Its version is kept so requeue() can tell whether the token changed
	 * in the meantime.
	 */
	private void startRequest()
	{
		if (box.accessToken == null)
			requeue();
		else {		
			url = box.accessToken;
			tokenVersion = box.generation;			
			HttpUtil.executeAsync(new ExecuteRequestTask(this));
		}
	}
	
	// Retries at once if the token changed meanwhile, otherwise asks for a new token
	final void requeue()
	{
		if (isRunning())
		{
			if (box.accessToken == null || tokenVersion == box.generation)
				box.reenqueue(this);
			else				
				startRequest();
		}
		else {
			error = ErrorCode.kErrCode_Async_Cancelled;
			complete();
		}			
	}

	protected abstract HttpUriRequest createRequest(String url);	
	protected abstract ErrorCode parseResponse(HttpResponse r) throws JSONException;
	protected abstract void handleSuccess();
	
	/**
	 * If box takes the task into its refresh queue, no request starts here.
	 */
	@Override
	protected final void start() {
		if (!box.enqueue(this)) {					
			startRequest();
		}
	}
	
	/**
	 * Callback of the token refresh. On success the request is sent again with the current token;
	 * on failure the task ends with the refresh error and results.
	 */
	@Override
	public final void onComplete(Object[] results, ErrorCode error) {
		if (error == ErrorCode.kErrCode_Succeed)		
			startRequest();						
		else {
			this.result = results;
			this.error = error;
			complete();
		}
	}

	@Override
	protected final void cancel()
	{
		synchronized (this) {
			if (request != null)
				request.abort();
		}
		box.cancelPending(this);
	}
	
}
