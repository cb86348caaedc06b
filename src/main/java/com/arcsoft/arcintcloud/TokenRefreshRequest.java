/*
 * Performs an OAuth 2.0 refresh-token grant in the background for a TokenRefreshTask. It posts a
 * form-encoded body with the refresh token and the account's app credentials. A 200 reply stores
 * the new access token on the account and increments tokenGeneration; any other reply or exception
 * becomes an ErrorCode in the owner's result. onPostExecute copies that code into the owner's
 * error and finishes it.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;

final class TokenRefreshRequest extends AsyncTask<Object, Object, Object> {
	final TokenRefreshTask owner;

	TokenRefreshRequest(TokenRefreshTask owner) {
		this.owner = owner;
	}

	private Void refreshToken(Object... params) {
		try {
			// The refresh token is the first execute argument, passed by TokenRefreshTask.start.
			String refreshToken = (String) params[0];

			HttpPost request = new HttpPost("https://accounts.google.com/o/oauth2/token");
			// Keys and values are paired by index, so both arrays must keep the same length and
			// order.
			String content = GoogleDriveService.encodeForm(new String[] {
					"grant_type", "refresh_token", "client_id", "client_secret" },
					new String[] {
					"refresh_token", refreshToken, owner.account.appKey,
					owner.account.appSecret });
			// The body is encoded explicitly as UTF-8 bytes, and the Content-Type header marks it
			// as form-encoded.
			request.setEntity(new ByteArrayEntity(
					content.getBytes("UTF-8")));
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");
			request.setHeader("Charset", "UTF-8");
			HttpResponse response = HttpClientHolder.getClient().execute(request);
			int status = 0;
			if (null != response) {
				status = response.getStatusLine().getStatusCode();
			}
			// Only exactly 200 counts as success here, unlike the 2xx check in RequestTask; the
			// new access token is taken from the response body.
			if (200 == status) {
				owner.account.accessToken = HttpUtil.parseJsonResponse(response).getString("access_token");
				// The changed generation is what lets a request that got 401 under the old token
				// retry instead of giving up.
				++owner.account.tokenGeneration;
				owner.result = ErrorCode.kErrCode_Succeed;
			} else {
				owner.result = ErrorCode.kErrCode_Http;
				String bodyString = GoogleDriveService.readResponseBody(response);
				// An invalid_grant error in the body becomes kErrCode_Invalid_Access_Token,
				// separating a rejected refresh token from other HTTP failures.
				if (bodyString.contains("invalid_grant")) {
					owner.result = ErrorCode.kErrCode_Invalid_Access_Token;
				}
			}
		} catch (IllegalArgumentException e) {
			owner.result = ErrorCode.kErrCode_Parameter;
		} catch (ClientProtocolException e) {
			owner.result = ErrorCode.kErrCode_Http;
		} catch (IOException e) {
			owner.result = ErrorCode.kErrCode_NetIO;
		} catch (JSONException e) {
			owner.result = ErrorCode.kErrCode_Json;
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return refreshToken(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// result is filled on the background thread; here, on the main thread, it becomes the
		// task's error before finish.
		owner.error = owner.result;
		owner.finish();
	}
}
