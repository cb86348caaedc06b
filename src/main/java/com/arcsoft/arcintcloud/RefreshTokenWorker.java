/*
 * Sends the session's refresh token to the Live token endpoint for SkyDriveTokenRefreshTask, on a
 * background thread. refreshToken turns the reply into task.error: success, an HTTP error, a
 * parameter error or a network error. onPostExecute then finishes the task on the UI thread. The
 * returned array is not read by onPostExecute.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;

final class RefreshTokenWorker extends AsyncTask<Object, Void, Object[]>
{
    private ErrorCode errorCode = ErrorCode.kErrCode_Succeed;
	final SkyDriveTokenRefreshTask task;

	RefreshTokenWorker(SkyDriveTokenRefreshTask task) {
		this.task = task;
	}

	private Object[] refreshToken(Object... args) {
        Object[] result = new Object[2];
		try {
			HttpPost req = new HttpPost("https://login.live.com/oauth20_token.srf");
			String distinct = "client_id=" + this.task.session.mAppKey + "&client_secret=" + this.task.session.mAppSecret + "&redirect_uri=https://login.live.com/oauth20_desktop.srf" + "&grant_type=refresh_token" + "&refresh_token=" + URLEncoder.encode((String)args[0], "UTF-8");
			req.setEntity(new ByteArrayEntity(distinct.getBytes()));
			req.setHeader("Content-Type", "application/x-www-form-urlencoded");
			HttpClient httpClient = HttpClientHolder.getClient();
			HttpResponse httpRsp = httpClient.execute(req);
			int code = httpRsp != null ? httpRsp.getStatusLine().getStatusCode() : 0;
			if (200 == code) {
				this.errorCode = ErrorCode.kErrCode_Succeed;
            } else {
                this.errorCode = ErrorCode.kErrCode_Http;
                String str = this.task.session.readResponseBody(httpRsp);
                if (str.contains("invalid_grant")) {
                    this.errorCode = ErrorCode.kErrCode_Invalid_Access_Token;
                }
			}
		} catch (IllegalArgumentException e) {
			this.errorCode = ErrorCode.kErrCode_Parameter;
		} catch (IOException e) {
			this.errorCode = ErrorCode.kErrCode_NetIO;
		}
		// The error is written on the background thread. finish runs afterwards in onPostExecute
		// and reads it.
		task.error = this.errorCode;
        return result;
	}

	@Override
	protected final Object[] doInBackground(Object... args) {
		return refreshToken(args);
	}

	@Override
	protected final void onPostExecute(Object[] result) {
		task.finish();
	}
}
