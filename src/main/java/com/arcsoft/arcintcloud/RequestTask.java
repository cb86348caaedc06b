/*
 * Runs one BaseCloudRequest's HTTP exchange on a background thread and reports back in the
 * AsyncTask post-execute step. doInBackground builds the request with the captured token and sends
 * it through the shared client. It then maps the status or any exception to an ErrorCode.
 * onPostExecute either hands a 401 to completeOrRetry, or records the error, applies the parsed
 * result on success and finishes the owner.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

final class RequestTask extends AsyncTask<Object, Object, Object> {
	final BaseCloudRequest owner;
	protected ErrorCode result = ErrorCode.kErrCode_Succeed;
	/**
	 * Set for a 401 reply, which skips parseResponse and lets the owner retry with a refreshed
	 * token.
	 */
	protected boolean unauthorized;

	RequestTask(BaseCloudRequest owner) {
		this.owner = owner;
	}

	private Void doRequest() {
		try {
			HttpUriRequest request = owner.buildRequest(owner.accessToken);
			HttpClient client = HttpClientHolder.getClient();
			// Publishing the request lets the owner's cancel abort it; the isCancelled check
			// covers a cancel that arrived before publication.
			synchronized (this) {
				owner.request = request;
				if (isCancelled() && null != request) {
					request.abort();
				}
			}
			HttpResponse response = client.execute(request);
			int status = 0;
			if (null != response) {
				status = response.getStatusLine().getStatusCode();
			}
			// Integer division groups statuses by hundreds: 204 / 100 is 2, so any 2xx is parsed,
			// while a null response leaves status 0 and yields kErrCode_Http.
			if (2 == status / 100) {
				result = owner.parseResponse(response);
			} else if (401 == status) {
				unauthorized = true;
			} else {
				result = ErrorCode.kErrCode_Http;
			}
			// Consuming the body of a non-2xx reply releases the pooled connection for reuse.
			if (2 != status / 100 && response != null && response.getEntity() != null) {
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
	protected final Object doInBackground(Object... params) {
		return doRequest();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (unauthorized) {
			owner.completeOrRetry();
		} else {
			// For a cancelled owner, a failed exchange is reported as kErrCode_Async_Cancelled and
			// a successful one leaves owner.error as it was.
			if (!owner.isCancelled()) {
				owner.error = this.result;
			} else if (this.result != ErrorCode.kErrCode_Succeed) {
				owner.error = ErrorCode.kErrCode_Async_Cancelled;
			}
			if (owner.error == ErrorCode.kErrCode_Succeed) {
				owner.applyResult();
			}
			owner.finish();
		}
	}
}
