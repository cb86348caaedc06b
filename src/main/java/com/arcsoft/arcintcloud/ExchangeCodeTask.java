/*
 * Trades a Box OAuth authorization code for an access and refresh token on a background thread.
 * doInBackground posts a form-encoded token request and returns a three-slot array. onPostExecute
 * reads that array on the UI thread: on failure it records an error on the owning WebSignInTask
 * and completes it, and on success it stores the tokens on the owner and starts FetchUserTask. The
 * owner's request field is shared so that cancelling the sign-in can abort the call in flight.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class ExchangeCodeTask extends AsyncTask<String, Void, Object[]> {

	final WebSignInTask owner;
	/**
	 * Set on the background thread and read in onPostExecute; it stays Succeed only when no
	 * failure was caught.
	 */
	private ErrorCode error = ErrorCode.kErrCode_Succeed;

	ExchangeCodeTask(final WebSignInTask owner) {
		this.owner = owner;
	}

	private Object[] exchangeCode(final String... authCode) {

		// ret[0] 0 - error; 1 - success: ret[1] access token,
		// ret[2] refresh token
		final Object[] ret = new Object[3];
		// Stays 0 unless the request and parsing reach the success branch, so a caught exception
		// or a non-200 status yields failure with slots 1 and 2 null.
		ret[0] = (long) 0;

		try {
			final HttpPost post = new HttpPost(
					"https://www.box.com/api/oauth2/token");
			final String[] keys = { "grant_type", "code", "client_id",
					"client_secret", "redirect_uri" };
			// The redirect value matches the one WebSignInTask puts in the authorize URL, as OAuth
			// requires for the code exchange.
			final String[] values = { "authorization_code", authCode[0],
					this.owner.service.appKey, this.owner.service.appSecret,
					"http://localhost" };

			post.setEntity(new ByteArrayEntity(BoxProvider.buildFormBody(keys,
					values).getBytes("UTF-8")));
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			post.setHeader("Charset", "UTF-8");

			final HttpClient client = HttpClientHolder.getClient();
			// Publishing the request before executing it lets WebSignInTask.cancel abort it; if
			// cancellation already happened, the abort here makes execute fail at once.
			synchronized (this) {
				this.owner.request = post;
				if (this.owner.isCancelled()) {
					post.abort();
				}
			}

			final HttpResponse response = client.execute(post);
			// A null response counts as status 0, which falls into the HTTP error branch.
			final int code = (response != null) ? response.getStatusLine()
					.getStatusCode() : 0;
			if (HttpStatus.SC_OK == code) {
				final JSONObject json = HttpUtil.parseJsonResponse(response);
				if (json == null) {
					throw new JSONException("Response body is not JSON");
				}
				ret[0] = (long) 1;
				ret[1] = json.getString("access_token");
				ret[2] = json.getString("refresh_token");

			} else {
				this.error = ErrorCode.kErrCode_Http;
			}

		} catch (final IllegalArgumentException e) {
			this.error = ErrorCode.kErrCode_Parameter;

		} catch (final ClientProtocolException e) {
			this.error = ErrorCode.kErrCode_Http;

		} catch (final IOException e) {
			this.error = ErrorCode.kErrCode_NetIO;

		} catch (final JSONException e) {
			this.error = ErrorCode.kErrCode_Json;
		}

		// Cleared on every path, since each catch returns normally instead of rethrowing.
		synchronized (this) {
			this.owner.request = null;
		}

		return ret;
	}

	@Override
	protected final Object[] doInBackground(final String... authCode) {
		return this.exchangeCode(authCode);
	}

	@Override
	protected final void onPostExecute(final Object[] results) {

		final long ret = (Long) results[0];

		// Cancellation takes precedence over the recorded error, so a cancelled sign-in reports
		// Async_Cancelled even when the failure was an aborted request.
		if (ret <= 0) {
			if (this.owner.isCancelled()) {
				this.owner.error = ErrorCode.kErrCode_Async_Cancelled;
			} else {
				this.owner.error = this.error;
			}

			this.owner.complete();

		} else {
			this.owner.accessToken = (String) results[1];
			this.owner.refreshToken = (String) results[2];

			HttpUtil.executeAsync(new FetchUserTask(this.owner),
					this.owner.accessToken);
		}
	}

}
