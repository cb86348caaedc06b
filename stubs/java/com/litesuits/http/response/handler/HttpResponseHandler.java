// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.response.handler;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

/** Sends a response to onSuccess when it succeeded, else to onFailure. */
public abstract class HttpResponseHandler {
	protected abstract void onSuccess(Response response, HttpStatus status, NameValuePair[] headers);

	protected abstract void onFailure(Response response, HttpException e);

	public HttpResponseHandler handleResponse(Response response) {
		if (response != null && response.isSuccess())
			onSuccess(response, response.getHttpStatus(), response.getHeaders());
		else
			onFailure(response, response == null ? null : response.getException());
		return this;
	}
}
