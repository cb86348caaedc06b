/*
 * Exchanges an OAuth authorization code for access and refresh tokens on a background thread, then
 * carries the sign-in session forward. exchangeAuthCode posts the form to the token endpoint and
 * returns a three-slot array. onPostExecute reads those slots and either completes the session
 * with an error or starts a UserInfoTask with the new access token. While the exchange runs, the
 * request is published on the session, so code holding the session can abort it.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class AuthCodeTask extends AsyncTask<String, Void, Object[]> {
	final DriveWebSignInTask session;

	AuthCodeTask(DriveWebSignInTask session) {
		this.session = session;
	}

	private ErrorCode error = ErrorCode.kErrCode_Succeed;

	private Object[] exchangeAuthCode(String... params) {
		HttpResponse response = null;
		// The slots are a success flag, the access token and the refresh token. The flag stays 0
		// unless a 200 reply parses, and onPostExecute reads 0 as failure.
		Object[] result = new Object[] { 0L, null, null };
		
		try {
			String authCode = params[0];
			final HttpPost request = new HttpPost("https://accounts.google.com/o/oauth2/token");
			String contents = GoogleDriveService.encodeForm(
					new String[] { "grant_type", "code", "client_id", "client_secret", "redirect_uri", "scope" },
					new String[] {
							"authorization_code",
							authCode,
							session.owner.appKey,
							session.owner.appSecret,
							"http://localhost",
							GoogleDriveService.joinWithSpaces(
									"https://www.googleapis.com/auth/drive",
									"https://www.googleapis.com/auth/userinfo.email",
									"https://www.googleapis.com/auth/userinfo.profile") }
					);
			request.setEntity(new ByteArrayEntity(contents.getBytes("UTF-8")));
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");
			request.setHeader("Charset", "UTF-8");
			
			final HttpClient client = HttpClientHolder.getClient();
			
			// Publishing the request lets it be aborted from outside. Checking cancellation after
			// publishing catches a cancel that arrived before the request existed.
			synchronized (this) {
				session.request = request;
				
				if (session.isCancelled()) {
					request.abort();
				}
			}

			response = client.execute(request);

			// A null response counts as status 0, so it takes the HTTP error branch.
			if (200 == (response != null ? response.getStatusLine().getStatusCode() : 0)) {
				final JSONObject json = HttpUtil.parseJsonResponse(response);

				result[0] = 1L;
				result[1] = json.getString("access_token");
				result[2] = json.getString("refresh_token");
			} else {
				error = ErrorCode.kErrCode_Http;
			}
		} catch (IllegalArgumentException e) {
			error = ErrorCode.kErrCode_Parameter;
		} catch (ClientProtocolException e) {
			error = ErrorCode.kErrCode_Http;
		} catch (IOException e) {
			error = ErrorCode.kErrCode_NetIO;
		} catch (JSONException e) {
			error = ErrorCode.kErrCode_Json;
		}

		synchronized (this) {
			session.request = null;
		}		

		return result;
	}

	@Override
	protected final Object[] doInBackground(String... params) {
		return exchangeAuthCode(params);
	}

	@Override
	protected final void onPostExecute(Object[] result) {
		final Object[] obj = result;
		final long value = (Long) obj[0];
		if (value <= 0) {
			// Cancellation is reported in place of whatever error the exchange recorded.
			if (session.isCancelled()) {
				session.error = ErrorCode.kErrCode_Async_Cancelled;
			} else {
				session.error = error;
			}
			
			session.complete();
		} else {
			session.accessToken = (String) obj[1];
			session.refreshToken = (String) obj[2];
			HttpUtil.executeAsync(new UserInfoTask(session), 
					new String[] { session.accessToken });
		}
	}

}
