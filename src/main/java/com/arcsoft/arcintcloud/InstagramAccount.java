package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Instagram provider. It signs each request with the access token restored from serialize()
 * output; no sign-in page exists for it, so createWebViewTask gives no task, and a request without
 * a token ends with kErrCode_Token_Null.
 */
public final class InstagramAccount extends CloudStorage {

	String clientId;
	String clientSecret;
	String accessToken;
	/** Raised each time accessToken changes, so a request can tell it sent an old one. */
	int tokenVersion;
	String userId;
	String sessionKey;
	String userMemo;
	long quotaTotal;
	long quotaFree;

	public InstagramAccount(String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		HttpUtil.initHandler();
	}

	/** Restores from serialize() output: base64 JSON holding accessToken, appKey, appSecret and userMemo. */
	public InstagramAccount(String userId, String sessionKey, String data) {
		this.userId = userId;
		this.sessionKey = sessionKey;
		HttpUtil.initHandler();
		try {
			JSONObject map = (JSONObject) new JSONTokener(HttpUtil.base64Decode(data)).nextValue();
			accessToken = map.optString("accessToken", null);
			clientId = map.optString("appKey", null);
			clientSecret = map.optString("appSecret", null);
			userMemo = map.optString("userMemo", null);
		} catch (Exception e) {
			// unreadable data leaves the account signed out
		}
	}

	/** Pairs keys and values by index into a form body, e.g. {"a","b"} and {"1 2","x"} give "a=1+2&b=x". */
	public static String encodeForm(String[] keys, String[] values) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < keys.length; ++i) {
			result.append(i > 0 ? "&" : "").append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(values[i], "UTF-8"));
		}
		return result.toString();
	}

	public static String buildQuery(String[] keys, String[] values) throws UnsupportedEncodingException {
		return encodeForm(keys, values);
	}

	/** The body's lines joined without separators; "" when there is no body. */
	static String readResponseBody(HttpResponse response) throws IOException, JSONException {
		StringBuilder builder = new StringBuilder();
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			BufferedReader input = new BufferedReader(new InputStreamReader(entity.getContent()));
			for (String line = input.readLine(); line != null; line = input.readLine()) {
				builder.append(line);
			}
			input.close();
		}
		return builder.toString();
	}

	/** A request never waits for a token here, so it starts at once. */
	final boolean tryStartRequest(TaskCallback callback) {
		return false;
	}

	/** Called when a request found no usable token: it ends with kErrCode_Token_Null. */
	final void enqueue(TaskCallback callback) {
		callback.onResult(null, ErrorCode.kErrCode_Token_Null);
	}

	final void unregister(TaskCallback callback) {
	}

	@Override
	public final boolean isAuthenticated() { return accessToken != null; }

	@Override
	public final void setUserId(String userId) { this.userId = userId; }

	@Override
	public final String getUserId() { return userId; }

	@Override
	public final String getSessionKey() { return sessionKey; }

	@Override
	public final String getUserMemo() { return userMemo; }

	@Override
	public final String getProviderName() { return "instagram"; }

	@Override
	public final String serialize() {
		JSONObject map = new JSONObject();
		try {
			map.put("accessToken", accessToken);
			map.put("appKey", clientId);
			map.put("appSecret", clientSecret);
			map.put("userMemo", userMemo);
			return HttpUtil.base64Encode(map.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public final long getTotalSpace() { return quotaTotal; }

	@Override
	public final long getUsedSpace() { return quotaFree; }

	@Override
	public final String getPublicUrl() { return null; }

	@Override
	public final String getSharedUrl() { return null; }

	@Override
	public final CloudTask createWebViewTask(WebView webView) { return null; }

	@Override
	public final CloudTask createDownloadTask(String name, String parentId) { return new InstagramCreateFolderRequest(this, name, parentId); }

	/** Instagram takes no uploads from here. */
	@Override
	public final CloudTask createUploadTask(String folderId, String name, String sharedId, String type, InputStream stream, int length) { return null; }

	@Override
	public final StreamResult createStream(File targetPath, long streamOffset) { return new UrlStreamSource(targetPath.getPath(), streamOffset); }

	@Override
	public final CloudTask createListTask(String path) { return new FolderListRequest(this, path); }

	@Override
	public final CloudTask createMetadataTask(String path) { return new MediaDetailRequest(this, path); }

	@Override
	public final CloudTask createMediaLinkTask(String path) { return new StreamingMediaRequest(this, path); }

	@Override
	public final CloudTask createShareLinkTask(String path) { return new InstagramAlternateLinkRequest(this, path); }

	@Override
	public final CloudTask createAccountTask() { return new QuotaQuery(this); }

	@Override
	public final CloudTask createAccountInfoTask() { return new InstagramTokenCheckTask(this); }
}
