/*
 * Reads the signed-in user's id and name from the Live /me endpoint; this is the last network step
 * of LiveAuthTask. fetchProfile returns status 1 when the profile was read, -1 on a 401, and 0 on
 * any other failure, with the failure kind in errorCode. On 0, onPostExecute finishes the sign-in
 * with an error. On -1, it gives the refresh token to TokenCallback, which reruns this fetch with
 * new tokens. On 1, it commits the tokens and the user to the SkyDriveAccount.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveProfileFetchTask extends AsyncTask<String, Void, Object[]>
{
    private ErrorCode errorCode = ErrorCode.kErrCode_Succeed;
	final LiveAuthTask signIn;

	LiveProfileFetchTask(LiveAuthTask signIn) {
		this.signIn = signIn;
	}

	private Object[] fetchProfile(String... args) {
		// Slot 0 holds the status as a Long, slot 1 the id and slot 2 the name.
		Object[] result = new Object[3];
		result[0] = Long.valueOf(0L);
		try {
			HttpGet request = new HttpGet("https://apis.live.net/v5.0/me?access_token=" + URLEncoder.encode(args[0], "UTF-8"));
			HttpClient client = HttpClientHolder.getClient();
			synchronized (this) {
				signIn.request = request;
				if (signIn.isCancelled()) {
					request.abort();
				}
			}
			HttpResponse response = client.execute(request);
			int code = response != null ? response.getStatusLine().getStatusCode() : 0;
			if (200 == code) {
				JSONObject obj = HttpUtil.parseJsonResponse(response);
				result[2] = obj.optString("name");
				// The name is optional, but a missing id throws JSONException. Because the status
				// is written last, it then stays 0.
				result[1] = obj.getString("id");
				result[0] = Long.valueOf(1L);
			} else if (401 == code) {
				result[0] = Long.valueOf(-1L);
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
		synchronized (this) {
			signIn.request = null;
		}
		return result;
	}

	@Override
	protected final Object[] doInBackground(String... args) {
		return fetchProfile(args);
	}

	@Override
	protected final void onPostExecute(Object[] result) {
		long r = ((Long)result[0]).longValue();
		// These are copied whatever the outcome. After a failure or a 401 both are null.
		signIn.userId = (String)result[1];
		signIn.userName = (String)result[2];
		if (r == 0L) {
			if (signIn.isCancelled()) {
				signIn.error = ErrorCode.kErrCode_Async_Cancelled;
			} else {
				signIn.error = errorCode;
			}
			signIn.finish();
		} else if (r == -1L) {
			signIn.accessToken = null;
			HttpUtil.executeAsync(new TokenCallback(this, signIn.session), signIn.refreshToken);
		} else {
			// mMemo holds the user id stored by an earlier successful sign-in. Signing in as a
			// different user ends with kErrCode_SignIn_UserID and leaves the session's tokens
			// untouched.
			if (signIn.session.mMemo != null && signIn.session.mMemo.compareTo(signIn.userId) != 0) {
				signIn.error = ErrorCode.kErrCode_SignIn_UserID;
			} else {
				signIn.session.mAccessToken = signIn.accessToken;
				signIn.session.mRefreshToken = signIn.refreshToken;
				signIn.session.mAttemptCount++;
				signIn.session.mMemo = signIn.userId;
				signIn.session.mUserMemo = signIn.userName;
				signIn.result = new Object[] { signIn.session };
			}
			signIn.finish();
		}
	}
}
