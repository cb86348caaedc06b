/*
 * Fetches the OAuth request token in the background. A GET of the account's signed request-token
 * URL goes through the shared HttpClient, and the form-encoded body is parsed for oauth_token and
 * oauth_token_secret. On the main thread the values are stored on the account and the outcome goes
 * to the owner's handleResult. The result array holds the status (1 ok, -1 for 401, 0 otherwise),
 * the token and the secret.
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

final class RequestTokenTask extends AsyncTask<String, Void, Object[]> {
		RequestTokenTask(TwitterSignInTask outer) {
			this.owner = outer;
		}

		@Override protected final Object[] doInBackground(String... params) {
			return this.fetchRequestToken();
		}

		@Override protected final void onPostExecute(Object[] result) {
			long lResult = 0;
			Object[] arrayResult = result;
			lResult = (Long) arrayResult[0];
			// The account's request token fields are overwritten even on failure, possibly with
			// null.
			owner.account.requestToken = (String) arrayResult[1];
			owner.account.requestTokenSecret = (String) arrayResult[2];

			// Success needs both a positive status and both values. A 200 reply that lacks either
			// value, or a 401 marked -1, goes to handleResult with the recorded error.
			if (lResult > 0 && (owner.account.requestToken != null) && (owner.account.requestTokenSecret != null)) {
				owner.handleResult(ErrorCode.kErrCode_Succeed);
			}
			else {
				owner.handleResult(error);
			}
		}

		private Object[] fetchRequestToken() {
			Object[] result = new Object[3];
			result[0] = 0L;
			int statusCode = 0;

			try {
				String signedUrl = this.owner.account.getRequestTokenUrl();
				HttpGet request = new HttpGet(signedUrl);
				HttpClient client = HttpClientHolder.getClient();
				// Publishes the request on the owner so other code can abort it. If the owner is
				// already cancelled, it is aborted before being sent.
				synchronized (this) {
					this.owner.request = request;
					if (this.owner.isCancelled()) {
						request.abort();
					}
				}
				HttpResponse response = client.execute(request);
				// A null response leaves statusCode at 0, which falls through to the Http error.
				if (response != null) {
					statusCode = response.getStatusLine().getStatusCode();
				}
				if (HttpStatus.SC_OK == statusCode) {
					String body = this.owner.readResponseBody(response);
					HashMap<String, String> paramMap = TwitterAccount.parseQuery(body);
					result[2] = paramMap.get("oauth_token_secret");
					result[1] = paramMap.get("oauth_token");
					result[0] = 1L;
					// The status stays 1 here; onPostExecute rejects the missing value through its
					// null check.
					if (result[1] == null || result[2] == null) {
						error = ErrorCode.kErrCode_Http;
					}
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

			// The request is cleared after success and after each caught exception alike.
			synchronized (this) {
				this.owner.request = null;
			}

			return result;
		}

		/**
		 * Written on the background thread and read in onPostExecute. AsyncTask makes writes from
		 * doInBackground visible there.
		 */
		private ErrorCode error = ErrorCode.kErrCode_Succeed;
		final TwitterSignInTask owner;
	}
