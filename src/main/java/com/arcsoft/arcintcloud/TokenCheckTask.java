/*
 * Calls the Graph API "me" endpoint with the token given as the first execute parameter, to test
 * whether that token is valid. Outcomes are written to the owner's status, which onPostExecute
 * copies to the owner's error before finishing it. The single result entry is cacheFile, left null
 * here.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查facebook的token是否有效，完成后进行回调。
 */
final class TokenCheckTask extends AsyncTask {

	final TokenCheckStartTask owner;
	private File cacheFile;

	private TokenCheckTask(TokenCheckStartTask owner) {
		this.owner = owner;
	}

	TokenCheckTask(TokenCheckStartTask owner, byte unused) {
		this(owner);
	}

	private Void checkToken(Object... params) {
		try {
			String url = "https://graph.facebook.com/me?access_token=" + URLEncoder.encode((String) params[0], "UTF-8");
			HttpGet getRequest = new HttpGet(url);
			HttpResponse response = HttpClientHolder.getClient().execute(getRequest);
			int httpCode = response != null ? response.getStatusLine().getStatusCode() : 0;
			if (200 == httpCode) {
				// On 200 the owner's status keeps its initial kErrCode_Succeed, so onPostExecute
				// still reports success.
				owner.error = ErrorCode.kErrCode_Succeed;
			} else {
                response.toString();
				// Other statuses default to kErrCode_Http until the body's error object refines
				// them.
				owner.status = ErrorCode.kErrCode_Http;
				JSONObject error = HttpUtil.parseJsonResponse(response).getJSONObject("error");
				// A body without an error object, "type" or "code" throws, and kErrCode_Json then
				// replaces kErrCode_Http.
				String errorType = error.getString("type");
				// getString also accepts a numeric code and returns its text, so a numeric 190
				// still matches "190".
				String errorCode = error.getString("code");
				// An OAuthException with code 190 is reported as kErrCode_Invalid_Access_Token
				// instead of a plain HTTP error.
				if (errorType.equals("OAuthException") && errorCode.equals("190")) {
					owner.status = ErrorCode.kErrCode_Invalid_Access_Token;
				}
			}
		} catch (IllegalArgumentException e) {
			owner.status = ErrorCode.kErrCode_Parameter;
		} catch (ClientProtocolException e) {
			owner.status = ErrorCode.kErrCode_Http;
		} catch (IOException e) {
			owner.status = ErrorCode.kErrCode_NetIO;
		} catch (JSONException e) {
			owner.status = ErrorCode.kErrCode_Json;
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return checkToken(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		owner.error = owner.status;
		owner.result = new Object[] { cacheFile };
		owner.finish();
	}

}
