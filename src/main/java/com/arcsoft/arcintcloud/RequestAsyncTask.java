/*
 * Runs one CloudRequest on a background thread. It builds the HTTP request from the stored token,
 * executes it with the shared client, and lets the request parse a 200 reply. Back on the main
 * thread, the outcome kept in result is copied into the owning request, which is then completed. A
 * 401 reply instead sends control back to CloudRequest.proceed.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

final class RequestAsyncTask extends
		AsyncTask<Void, Void, Void> {
	protected ErrorCode result;
	final CloudRequest owner;
	/**
	 * Set only by a 401 reply; when set, onPostExecute skips completion and hands the request back
	 * to proceed.
	 */
	protected boolean unauthorized;

	RequestAsyncTask(CloudRequest owner) {
		super();
		this.result = ErrorCode.kErrCode_Succeed;
		this.owner = owner;
	}

	private Void performRequest() {
		try {
			HttpUriRequest currentRequest = this.owner
					.buildRequest(this.owner.url);

			HttpClient client = HttpClientHolder.getClient();

			// The request is published before it is executed, so CloudRequest.cancel can abort it.
			// If this task was already cancelled, the request is aborted before it is sent.
			synchronized (this) {
				this.owner.request = currentRequest;
				if (this.isCancelled() && currentRequest != null) {
					currentRequest.abort();
				}
			}

			// A null response leaves the status at 0, which is reported as kErrCode_Http.
			int statusCode = 0;
			HttpResponse hr = client.execute(currentRequest);
			if (hr != null) {
				statusCode = hr.getStatusLine().getStatusCode();
			}

			if (200 == statusCode) {
				this.result = this.owner.parseResponse(hr);
			} else if (401 == statusCode) {
				this.unauthorized = true;
			} else {
				this.result = ErrorCode.kErrCode_Http;
			}
			// Non-200 bodies are drained here; a 200 body is left to parseResponse.
			if (200 != statusCode && hr != null && hr.getEntity() != null) {
				hr.getEntity().consumeContent();
			}

		} catch (IllegalArgumentException e) {
			this.result = ErrorCode.kErrCode_Parameter;
		} catch (ClientProtocolException e) {
			this.result = ErrorCode.kErrCode_Http;
		} catch (IOException e) {
			this.result = ErrorCode.kErrCode_NetIO;
		} catch (JSONException e) {
			this.result = ErrorCode.kErrCode_Json;
		}
		return null;
	}

	protected final Void doInBackground(Void[] params) {
		return this.performRequest();
	}

	protected final void onPostExecute(Void arg0) {
		if (this.unauthorized) {
			this.owner.proceed();
		} else {
			// For a cancelled request, a failure is reported as kErrCode_Async_Cancelled, and a
			// success leaves the request's error as it was.
			if (!this.owner.isCancelled()) {
				this.owner.error = this.result;
			} else if (this.result != ErrorCode.kErrCode_Succeed) {
				this.owner.error = ErrorCode.kErrCode_Async_Cancelled;
			}

			// Results are published only on success, so a failed parse never reaches the caller.
			if (this.owner.error == ErrorCode.kErrCode_Succeed) {
				this.owner.publishResults();
			}

			this.owner.complete();
		}
	}
}
