/*
 * Runs one ApiRequestTask HTTP round trip on an AsyncTask worker. It builds the request from
 * task.url, stores it in task.request, executes it with the shared client and maps the outcome to
 * an ErrorCode. On the main thread a 401 goes back to task.requeue. Otherwise the error is
 * recorded, handleSuccess runs on success and the task completes.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

final class ExecuteRequestTask extends AsyncTask
{
	final ApiRequestTask task;
	protected ErrorCode result = ErrorCode.kErrCode_Succeed;
	protected boolean unauthorized;

	ExecuteRequestTask(ApiRequestTask p) {
		task = p;
	}

	private Void executeRequest()
	{
		try {
			HttpUriRequest request = task.createRequest(task.url);
			HttpClient client = HttpClientHolder.getClient();
			synchronized (this) {
				task.request = request;
				// If this AsyncTask was already cancelled, the request is aborted at once rather
				// than sent.
				if (this.isCancelled() && request != null)
					request.abort();
			}
			HttpResponse resp = client.execute(request);
			int code = 0;
			if (resp != null)
				code = resp.getStatusLine().getStatusCode();					
			// Any 2xx status counts as success: 204 / 100 is 2, while 404 / 100 is 4 and maps to
			// kErrCode_Http.
			if (2 == code / 100)
				result = task.parseResponse(resp);
			else if (401 == code)
				unauthorized = true;
			else
				result = ErrorCode.kErrCode_Http;				            
			// The body of a non-2xx response is consumed so that its connection is released.
			if (2 != code / 100 && resp != null && resp.getEntity() != null)
				resp.getEntity().consumeContent();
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
	protected final Object doInBackground(Object... params) {
		return this.executeRequest();
	}	
	
	@Override
	protected final void onPostExecute(Object o) {
		if (unauthorized)
			task.requeue();
		else {
			// A stopped task keeps its current error when the result succeeded, but a failed
			// result becomes kErrCode_Async_Cancelled.
			if (!task.isStopped())
				task.error = result;
			else if (result != ErrorCode.kErrCode_Succeed)
				task.error = ErrorCode.kErrCode_Async_Cancelled;
			if (task.error == ErrorCode.kErrCode_Succeed)
				task.handleSuccess();
			task.complete();
		}
	}
	
}
