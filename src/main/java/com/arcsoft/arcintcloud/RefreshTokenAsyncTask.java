/*
 * Posts a Box OAuth2 refresh_token grant on an AsyncTask worker and reports only a status back to
 * the owning RefreshTokenTask. The refresh token arrives as params[0] from RefreshTokenTask.start,
 * and the app key and secret come from the owner's BoxProvider. onPostExecute copies the status
 * into owner.error and completes the owner on the main thread.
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

final class RefreshTokenAsyncTask extends AsyncTask
{
	final RefreshTokenTask owner;
	
	RefreshTokenAsyncTask(RefreshTokenTask p) {
		owner = p;
	}
	
	private Void refreshToken(Object... params) {
		try {
			HttpPost request = new HttpPost("https://www.box.com/api/oauth2/token");
			// Form fields pair up by position: grant_type=refresh_token, refresh_token=params[0],
			// client_id=appKey and client_secret=appSecret.
			byte[] byteArrays = BoxProvider.buildFormBody(
					new String[]{"grant_type", "refresh_token", "client_id", "client_secret"},
					new String[]{"refresh_token", (String)params[0], owner.box.appKey, owner.box.appSecret})
				.getBytes("UTF-8");
			request.setEntity(new ByteArrayEntity(byteArrays));
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");
			request.setHeader("Charset", "UTF-8");
			HttpClient client = HttpClientHolder.getClient();
			HttpResponse resp = client.execute(request);
			int statusCode = 0;
			if (resp != null)
				statusCode = resp.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success; any other status, including 0 for a null
			// response, is a failure.
			if (200 == statusCode)
				owner.result = ErrorCode.kErrCode_Succeed;
			else {
				owner.result = ErrorCode.kErrCode_Http;				
				owner.result = ErrorCode.kErrCode_Http;
				// A body that mentions invalid_grant is reported as kErrCode_Invalid_Access_Token
				// instead of the generic HTTP error.
				if (BoxProvider.readResponseBody(resp).contains("invalid_grant"))
					owner.result = ErrorCode.kErrCode_Invalid_Access_Token;
			}
		} catch(IllegalArgumentException e) {				
			owner.result = ErrorCode.kErrCode_Parameter;
		} catch(ClientProtocolException e) {							
			owner.result = ErrorCode.kErrCode_Http;
		} catch(IOException e) {								
			owner.result = ErrorCode.kErrCode_NetIO;
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.refreshToken(params);
	}
	
	@Override
	protected final void onPostExecute(Object o) {
		owner.error = owner.result;
		owner.complete();
	}
	
}
