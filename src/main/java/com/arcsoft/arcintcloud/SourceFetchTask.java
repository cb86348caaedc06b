/*
 * Fetches the Graph API object for the owning TokenStartTask's userId, authenticated with the
 * owner account's access token, on a background thread. It keeps only the object's "source" field.
 * Failures are written as error codes to the owner's status. onPostExecute copies that status to
 * the owner's error, stores the source as the single result and calls finish.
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
 * 途解析http请求，得到照片的真实URL。成功后，调用callback；失败后通知cloud错误。
 */
final class SourceFetchTask extends AsyncTask {

	final TokenStartTask owner;
	private String source;

	private SourceFetchTask(TokenStartTask owner) {
		this.owner = owner;
	}

	SourceFetchTask(TokenStartTask owner, byte unused) {
		this(owner);
	}

	private Void fetchSource() {
		try {
			String url = "https://graph.facebook.com/" + URLEncoder.encode(owner.userId, "UTF-8") + "?access_token=" + URLEncoder.encode(owner.owner.accessToken, "UTF-8");
			HttpGet getRequest = new HttpGet(url);
			HttpResponse response = HttpClientHolder.getClient().execute(getRequest);
			int httpCode = response != null ? response.getStatusLine().getStatusCode() : 0;
			if (200 == httpCode) {
                JSONObject jSonResult = HttpUtil.parseJsonResponse(response);
				// The value is discarded; the call only requires "id" to exist, and a missing id
				// is reported as kErrCode_Json.
				jSonResult.getString("id");
				source = null;
				try {
					// A missing "source" leaves the result null without setting an error.
					source = jSonResult.getString("source");
				} catch (JSONException e) {
					// no "source" field: the result stays null
				}

			} else {
				owner.status = ErrorCode.kErrCode_Http;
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
		return fetchSource();
	}

	@Override
	protected final void onPostExecute(Object result) {
		owner.error = owner.status;
		// source is only assigned after a 200 reply, so it is null after any failure.
		owner.result = new Object[] { source };
		owner.finish();
	}

}
