/*
 * Exchanges the request token and verifier for an access token. A GET of the account's signed
 * access-token URL is parsed for oauth_token, oauth_token_secret, user_id and screen_name. On the
 * main thread the values are copied onto the account and the owner is finished with the account as
 * its result. Any failure finishes the owner with the recorded error, or with the cancelled code
 * if the owner was cancelled.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;

final class TwitterAccessTokenTask extends AsyncTask<String, Void, Object[]> {
		TwitterAccessTokenTask(TwitterSignInTask outer) {
			this.owner = outer;
		}

		@Override protected final Object[] doInBackground(String... params) {
			return this.fetchAccessToken();
		}

		@Override protected final void onPostExecute(Object[] result) {
			long lResult = 0;
			Object[] arrayResult = result;
			lResult = (Long) arrayResult[0];
			// Slot 1 holds screen_name and slot 2 holds user_id, so redirectUrl receives the
			// user_id value and verifierValue the screen_name value.
			owner.redirectUrl = (String) arrayResult[2];
			owner.verifierValue = (String) arrayResult[1];
			// The -1 (401) and 0 outcomes are handled the same way. Cancellation takes precedence
			// over the error recorded in the background.
			if (lResult <= 0) {
				if (owner.isCancelled()) {
					owner.error = ErrorCode.kErrCode_Async_Cancelled;
				}
				else {
					owner.error = error;
				}
				owner.finish();
				return;
			}

			// userMemo gets the screen_name value and userId gets the user_id value. The tokens
			// come from slots 3 and 4 with no null check.
			owner.account.userMemo = owner.verifierValue;
			owner.account.userId = owner.redirectUrl;
			owner.account.tokenSecret = (String) arrayResult[3];
			owner.account.accessToken = (String) arrayResult[4];

			owner.result = new Object[] {
				owner.account
			};
			owner.finish();
		}

		private Object[] fetchAccessToken() {
			Object[] result = new Object[5];
			result[0] = 0L;
			int statusCode = 0;

			try {
				String signedUrl = this.owner.account.getAccessTokenUrl();
				HttpGet request = new HttpGet(signedUrl);
				HttpClient client = HttpClientHolder.getClient();
				// Publishes the request on the owner so other code can abort it, and aborts at
				// once if the owner is already cancelled.
				synchronized (this) {
					this.owner.request = request;
					if (this.owner.isCancelled()) {
						request.abort();
					}
				}
				HttpResponse response = client.execute(request);
				// A null response leaves statusCode at 0, which ends as an Http error.
				if (response != null) {
					statusCode = response.getStatusLine().getStatusCode();
				}
				if (HttpStatus.SC_OK == statusCode) {
					String body = this.owner.readResponseBody(response);
					HashMap<String, String> paramMap = TwitterAccount.parseQuery(body);
					result[4] = paramMap.get("oauth_token");
					result[3] = paramMap.get("oauth_token_secret");
					result[2] = paramMap.get("user_id");
					result[1] = paramMap.get("screen_name");
					result[0] = 1L;
				}
				else if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
					result[0] = -1L;
					error = ErrorCode.kErrCode_Http;
				}
				else {
					error = ErrorCode.kErrCode_Http;
				}
			}
			catch (IllegalArgumentException e) {
				error = ErrorCode.kErrCode_Parameter;
			}
			catch (ClientProtocolException e) {
				// 未知错误
				error = ErrorCode.kErrCode_Http;
			}
			catch (IOException e) {
				// 网络错误
				error = ErrorCode.kErrCode_NetIO;
			}

			// The request is cleared after success and after each caught exception.
			synchronized (this) {
				this.owner.request = null;
			}

			return result;
		}

		/**
		 * Set only on failure paths and read on the main thread in onPostExecute.
		 */
		private ErrorCode error = ErrorCode.kErrCode_Succeed;
		final TwitterSignInTask owner;
	}
