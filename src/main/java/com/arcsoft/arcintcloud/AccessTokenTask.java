/*
 * Exchanges the authorization code taken from the sign-in redirect for an access token and a
 * refresh token. It posts a form to the Live token endpoint on a background thread. requestToken
 * fills a three-slot result and records the kind of failure in errorCode. onPostExecute, on the UI
 * thread, either finishes the LiveAuthTask with an error or stores both tokens on it and starts
 * LiveProfileFetchTask. The request is published on signIn.request while it runs, so that
 * LiveAuthTask.cancel can abort it.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class AccessTokenTask extends AsyncTask<String, Void, Object[]>
{
    /**
     * Set on the background thread and read later in onPostExecute. It keeps kErrCode_Succeed only
     * if no failure branch ran.
     */
    private ErrorCode errorCode = ErrorCode.kErrCode_Succeed;
	final LiveAuthTask signIn;

	AccessTokenTask(LiveAuthTask signIn) {
		this.signIn = signIn;
	}

	private Object[] requestToken(String... args) {
		// Slot 0 is the status, where 0 means failure and 1 means success. Slots 1 and 2 receive
		// the access token and the refresh token only after a 200 reply.
		Object[] result = new Object[3];
		result[0] = Long.valueOf(0L);
		try {
			HttpPost request = new HttpPost("https://login.live.com/oauth20_token.srf");
			String param = "client_id=" + signIn.session.mAppKey + "&client_secret=" + signIn.session.mAppSecret + "&redirect_uri=https://login.live.com/oauth20_desktop.srf" + "&grant_type=authorization_code" + "&code=" + URLEncoder.encode(args[0], "UTF-8");
			request.setEntity(new ByteArrayEntity(param.getBytes()));
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");
			HttpClient client = HttpClientHolder.getClient();
			// Publishing the request before execute lets a concurrent LiveAuthTask.cancel abort
			// it. If the sign-in was already cancelled, the request is aborted here, before it is
			// sent.
			synchronized (this) {
				signIn.request = request;
				if (signIn.isCancelled()) {
					request.abort();
				}
			}
			HttpResponse response = client.execute(request);
			int code = response != null ? response.getStatusLine().getStatusCode() : 0;
			if (200 == code) {
				JSONObject aObj = HttpUtil.parseJsonResponse(response);
				result[0] = Long.valueOf(1L);
				result[1] = aObj.getString("access_token");
				result[2] = aObj.getString("refresh_token");
			} else {
				errorCode = ErrorCode.kErrCode_Http;
			}
		} catch (IllegalArgumentException e) {
			errorCode = ErrorCode.kErrCode_Parameter;
		} catch (ClientProtocolException e) {
			errorCode = ErrorCode.kErrCode_Http;
		} catch (IOException e) {
			errorCode = ErrorCode.kErrCode_NetIO;
		} catch (JSONException e) {
			errorCode = ErrorCode.kErrCode_Json;
		}
		// Clears the shared slot after the call, so a later cancel does not abort a request that
		// has already completed.
		synchronized (this) {
			signIn.request = null;
		}
		return result;
	}

	@Override
	protected final Object[] doInBackground(String... args) {
		return requestToken(args);
	}

	@Override
	protected final void onPostExecute(Object[] result) {
        // A status of 0 or less is a failure. Cancellation takes precedence over errorCode, so a
        // request aborted by cancel is reported as kErrCode_Async_Cancelled rather than as a
        // network error.
        if ((Long)result[0] <= 0L) {
			if (signIn.isCancelled()) {
				signIn.error = ErrorCode.kErrCode_Async_Cancelled;
			} else {
				signIn.error = errorCode;
			}
			signIn.finish();
		} else {
			signIn.accessToken = (String)result[1];
			signIn.refreshToken = (String)result[2];
			HttpUtil.executeAsync(new LiveProfileFetchTask(signIn), new String[] { signIn.accessToken });
		}
	}
}
