/*
 * Runs one InstagramApiRequestTask's HTTP call off the main thread and hands the outcome back to
 * it. executeRequest asks the owner for a request built with its token, executes it through the
 * shared client and records an ErrorCode or a 401 flag. onPostExecute then either requeues the
 * owner, or sets its error, stores its result on success and finishes it.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

final class HttpRequestTask extends AsyncTask
{
	final InstagramApiRequestTask owner;
	
	protected ErrorCode result = ErrorCode.kErrCode_Succeed;
	
	protected boolean unauthorized;
	
	HttpRequestTask(InstagramApiRequestTask owner)
	{
		this.owner = owner;
	}
	
	private Void executeRequest()
	{
		try {
			HttpUriRequest request = owner.createRequest(owner.token);
			HttpClient client = HttpClientHolder.getClient();
			
			// Publishing the request lets the owner's cancel abort it; if cancellation came first,
			// the request is aborted before it is executed.
			synchronized (this) {
				owner.request = request;
				if (isCancelled()) {
					if (request != null) {
						request.abort();
					}
				}
			}
			
			HttpResponse response = client.execute(request);
			int statusCode = 0;

			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
			}
			
			// Integer division accepts every 2xx status, e.g. 204 / 100 = 2; a null response
			// leaves statusCode 0 and counts as an HTTP error.
			if (2 == statusCode / 100) {
				result = owner.parseResponse(response);
			} else if (401 == statusCode) {
				unauthorized = true;
			} else {
				result = ErrorCode.kErrCode_Http;
			}
			// Bodies that are not parsed are consumed here so the connection is released.
			if (2 != statusCode / 100 && response != null && response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			
		} catch (IllegalArgumentException e) {
			result = ErrorCode.kErrCode_Parameter;
		} catch (ClientProtocolException e) {
			result = ErrorCode.kErrCode_Http;
		} catch (IOException e) {
			result = ErrorCode.kErrCode_NetIO;
		} catch (JSONException e) {
			result = ErrorCode.kErrCode_Json;
		}
		
		return null;
	}

	@Override
	protected final Object doInBackground(Object... args)
	{
		return executeRequest();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if (unauthorized) {
			owner.requeue();
		} else {
			if (! owner.isCancelled()) {
				owner.error = this.result;
				
			} else if (this.result != ErrorCode.kErrCode_Succeed) {
				/* a failure after cancelling is reported as a cancellation */	
				owner.error = ErrorCode.kErrCode_Async_Cancelled;
			}
			
			if (owner.error == ErrorCode.kErrCode_Succeed) {
				owner.storeResult();
			}
			
			owner.finish();
		}
	}
}
