/*
 * Looks up the Box user for an access token and finishes the WebSignInTask sign-in. fetchUser runs
 * in the background and returns a status code with the user id and name. On the UI thread,
 * onPostExecute either fails the owner or, when the token is rejected, retries through
 * SignInListener using the refresh token. On success it copies the tokens and user onto the
 * BoxProvider, saves the refresh token in the provider's preferences keyed by user id, bumps the
 * provider generation and completes. A user id that differs from the one already on the provider
 * fails the sign-in with SignIn_UserID.
 */
package com.arcsoft.arcintcloud;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

final class FetchUserTask extends AsyncTask<String, Void, Object[]> {
	
	final WebSignInTask owner;
	
	private ErrorCode error = ErrorCode.kErrCode_Succeed;
	
	FetchUserTask(final WebSignInTask owner) {
		this.owner = owner;
	}

	private Object[] fetchUser(final String... accessToken) {
		
		// 0 drop current sign in
		// 1 sign in ok
		// -1 invalid access token
		final Object[] ret = new Object[3];
		// 0 also covers every caught exception and any status other than 200 or 401.
		ret[0] = (long) 0;
		
		try {
			final HttpGet get = new HttpGet("https://api.box.com/2.0/users/me");
			get.setHeader("Authorization", "Bearer " + accessToken[0]);
			
			final HttpClient client = HttpClientHolder.getClient();
			// Publishing the request lets the owner's cancel abort it; it is cleared again once
			// the call returns.
			synchronized (this) {
				this.owner.request = get;
				if (this.owner.isCancelled()) {
					get.abort();
				}
			}
			
			final HttpResponse response = client.execute(get);
			final int code = (response != null) ? response.getStatusLine().getStatusCode() : 0;
			if (HttpStatus.SC_OK == code) {
				final JSONObject json = HttpUtil.parseJsonResponse(response);
				ret[1] = json.getString("id");
				ret[2] = json.optString("name");
				
				ret[0] = (long) 1;
				
			} else if (HttpStatus.SC_UNAUTHORIZED == code) {
				// A rejected token is not final: onPostExecute clears it and tries the refresh
				// token.
				ret[0] = (long) -1;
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
		
		synchronized (this) {
			this.owner.request = null;
		}
		
		return ret;
	}

	@Override
	protected final Object[] doInBackground(final String... accessToken) {
		return this.fetchUser(accessToken);
	}
	
	@Override
	protected final void onPostExecute(final Object[] results) {
		
		final long ret = (Long) results[0];
		
		// Copied before branching, so after a failure or a 401 the owner's user id and name are
		// null.
		this.owner.userId = (String) results[1];
		this.owner.userName = (String) results[2];
		
		if (ret == 0) {
			if (this.owner.isCancelled()) {
				this.owner.error = ErrorCode.kErrCode_Async_Cancelled;
			}  else {
				this.owner.error = this.error;
			}
			
			this.owner.complete();
			
		} else if (ret == -1) {
			// invalid access token
			this.owner.accessToken = null;
			// SignInListener obtains a new token pair and starts a fresh FetchUserTask, so
			// completion happens down that chain rather than here.
			HttpUtil.executeAsync(new SignInListener(this, this.owner.service), this.owner.refreshToken);
			return;
			
		} else if (ret == 1) {
			// check if re-sign-in
			if (this.owner.service.userId != null && this.owner.service.userId.compareTo(this.owner.userId) != 0) {
				this.owner.error = ErrorCode.kErrCode_SignIn_UserID;
				
			} else {
				
				this.owner.service.accessToken = this.owner.accessToken;
				this.owner.service.refreshToken = this.owner.refreshToken;
				
				String temp ="--m_FinalAccessToken_Cloud " + this.owner.service.accessToken;
				temp = "--m_FinalRefreshToken_Cloud " + this.owner.service.refreshToken;
				
				// update cache
				SharedPreferences.Editor editor = this.owner.service.prefs.edit();
				// One entry per user id, so signing in another user writes a separate key instead
				// of overwriting this one.
				editor.putString("box_refresh_token_" + this.owner.userId, this.owner.service.refreshToken);
				editor.commit();
				
				// The new generation tells ResumeStep that the provider holds fresher tokens it
				// can copy without requeuing.
				this.owner.service.generation++;
				
				this.owner.service.userId = this.owner.userId;
				this.owner.service.userMemo = this.owner.userName;
				
				// The provider itself is the single result value handed to the task's listener.
				this.owner.result = new Object[] { this.owner.service };
			}
			
			// Reached for both the user-mismatch case and success.
			this.owner.complete();
		}
	}

}
