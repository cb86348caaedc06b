/*
 * Holds a Twitter account's credentials and produces OAuth 1.0 HMAC-SHA1 signed URLs and
 * signatures for sign-in and media upload. One constructor takes the app key and secret for a
 * fresh sign-in. The other restores a signed-in account from the Base64 JSON written by serialize.
 * getAuthorizeUrl and getAccessTokenUrl read requestToken, requestTokenSecret and verifier, so
 * those fields must be set before they are called. Every signed URL passes through
 * buildAuthHeader, buildParamString and sign. Upload returns a MediaStatusTask, while most other
 * storage tasks return null.
 */
package com.arcsoft.arcintcloud;

import twitter4j.internal.http.HttpParameter;
import android.util.Base64;
import android.webkit.WebView;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class TwitterAccount extends CloudStorage {

	private static Random random = new Random();
	private static final HttpParameter signatureMethodParam = new HttpParameter(
			"oauth_signature_method", "HMAC-SHA1");
	String requestToken;
	String requestTokenSecret;
	String userMemo;
	/**
	 * Holds the account's one running sign-in task; TwitterSignInTask sets it in start and clears
	 * it in cleanup.
	 */
	TwitterSignInTask signInTask;
	String appKey;
	String appSecret;
	String accessToken;
	String tokenSecret;
	String userId;
	String screenName;
	String verifier;

	public TwitterAccount(String appKey, String appSecret) {
		super();
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.screenName = null;
	}

	/**
	 * Restores an account from serialize output and takes the display name and user id as separate
	 * arguments.
	 */
	public TwitterAccount(String userName, String userId, String encoded) {
		this.userId = userId;
		this.screenName = userName;
		String decoded = HttpUtil.base64Decode(encoded);
		JSONTokener jt = new JSONTokener(decoded);
		JSONObject json = null;
		int step = 0;
		boolean proceed = true;
		// The fields are read one step at a time, so a missing key leaves only that field null. If
		// the decoded text cannot be tokenised, step 0 fails and the loop stops with every
		// credential still null.
		do {
			try {
				switch (step) {
				case 0:
					json = (JSONObject) jt.nextValue();
					break;
				case 1:
					this.accessToken = json.getString("accessToken");
					break;
				case 2:
					this.tokenSecret = json.getString("tokenSecret");
					break;
				case 3:
					this.appKey = json.getString("appKey");
					break;
				case 4:
					this.appSecret = json.getString("appSecret");
					break;
				case 5:
					this.userMemo = json.getString("userMemo");
					break;
				}
			} catch (JSONException e) {
				// without a parsed object the remaining fields cannot be read
				if (step == 0)
					proceed = false;
			}
			step++;
		} while (proceed && step < 6);
	}

	/**
	 * Builds the signature for an update_with_media POST. Only oauth_* parameters enter the base
	 * string. The caller must send the same timestamp and nonce that were signed here.
	 */
	static String buildUpdateWithMediaSignature(TwitterAccount account,
			String timestamp, String nonce) {
		List<HttpParameter> oauthParams = new ArrayList<HttpParameter>();
		oauthParams.add(new HttpParameter("oauth_consumer_key",
				account.appKey));
		oauthParams.add(new HttpParameter("oauth_signature_method",
				"HMAC-SHA1"));
		oauthParams.add(new HttpParameter("oauth_timestamp", timestamp));
		oauthParams.add(new HttpParameter("oauth_nonce", nonce));
		oauthParams.add(new HttpParameter("oauth_version", "1.0"));
		if (account.accessToken != null) {
			oauthParams.add(new HttpParameter("oauth_token",
					account.accessToken));
		}
		String base = "POST&"
				+ HttpParameter.encode(normalizeUrl("https://api.twitter.com/1.1/statuses/update_with_media.json"))
				+ "&" + HttpParameter.encode(buildParamString(oauthParams));
		return account.sign(base, account.accessToken, account.tokenSecret)
				.replace("\n", "");
	}

	/**
	 * The HMAC key is the encoded app secret, then "&", then the encoded token secret; with no
	 * token, nothing follows "&". For example, app secret "ab" and token secret "cd" give the key
	 * "ab&cd". The string is Base64.DEFAULT encoded, which adds line breaks that callers strip.
	 */
	final String sign(String signBase, String token, String tokenSecret) {
		byte[] rawHMAC = null;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec secret;
			if (null == token) {
				String signature = HttpParameter.encode(this.appSecret) + "&";
				secret = new SecretKeySpec(signature.getBytes(), "HmacSHA1");
			} else {
				String signature = HttpParameter.encode(this.appSecret) + "&"
						+ HttpParameter.encode(tokenSecret);
				secret = new SecretKeySpec(signature.getBytes(), "HmacSHA1");
			}
			mac.init(secret);
			rawHMAC = mac.doFinal(signBase.getBytes());
		} catch (InvalidKeyException e) {
			// Both exceptions are turned into AssertionError instead of being declared.
			throw new AssertionError(e);
		} catch (NoSuchAlgorithmException e) {
			throw new AssertionError(e);
		}
		return Base64.encodeToString(rawHMAC, Base64.DEFAULT);
	}

	/**
	 * Returns the complete query string to append after "?": the sorted oauth and request
	 * parameters followed by oauth_signature.
	 */
	private String buildAuthHeader(String method, String baseUrl,
			HttpParameter[] postParams, String token, String tokenSecret) {
		long timeInSeconds = System.currentTimeMillis() / 1000L;
		// The nonce is a random int plus the time in seconds, written in decimal. For example, -5
		// and 1000 give "995", so it can be negative.
		String oauth_nonce = String.valueOf(random.nextInt() + timeInSeconds);
		String oauth_timestamp = String.valueOf(timeInSeconds);
		if (postParams == null) {
			postParams = new HttpParameter[] {};
		}
		List<HttpParameter> oauthParams = new ArrayList(5);
		oauthParams.add(new HttpParameter("oauth_consumer_key", this.appKey));
		oauthParams.add(signatureMethodParam);
		oauthParams.add(new HttpParameter("oauth_timestamp", oauth_timestamp));
		oauthParams.add(new HttpParameter("oauth_nonce", oauth_nonce));
		oauthParams.add(new HttpParameter("oauth_version", "1.0"));
		if (token != null) {
			oauthParams.add(new HttpParameter("oauth_token", token));
		}
		List<HttpParameter> signatureBaseParams = new ArrayList(
				oauthParams.size() + postParams.length);
		signatureBaseParams.addAll(oauthParams);

		// Request parameters are signed only when none of them is a file. joinParams drops file
		// parameters in any case.
		if (!HttpParameter.containsFile(postParams)) {
			List<HttpParameter> params = new ArrayList(postParams.length);
			params.addAll(Arrays.asList(postParams));
			signatureBaseParams.addAll(params);
		}
		String base = method + "&"
				+ HttpParameter.encode(normalizeUrl(baseUrl)) + "&"
				+ HttpParameter.encode(buildParamString(signatureBaseParams));

		String oauth_signature = sign(base, token, tokenSecret).replace("\n", "");

		// buildParamString has already sorted signatureBaseParams in place, so the signature is
		// appended after the sorted parameters.
		signatureBaseParams.add(new HttpParameter("oauth_signature",
				oauth_signature));
		return joinParams(signatureBaseParams);
	}

	private static String buildParamString(List<HttpParameter> params) {
		Collections.sort(params);
		return joinParams(params);
	}

	/**
	 * Encodes each non-file name and value and joins the pairs with "&".
	 */
	private static String joinParams(List<HttpParameter> params) {
		StringBuilder buf = new StringBuilder();
		for (HttpParameter param : params) {
			if (!param.isFile()) {
				if (buf.length() != 0) {
					buf.append("&");
				}
				buf.append(HttpParameter.encode(param.getName())).append("=")
						.append(HttpParameter.encode(param.getValue()));
			}
		}
		return buf.toString();
	}

	/**
	 * Splits on "&" and then at the first "=". Pairs with no "=" or an empty key are skipped, so
	 * "a=1&b&=2&c=" gives {a=1, c=}.
	 */
	public static HashMap<String, String> parseQuery(String queryString) {
		HashMap<String, String> ret = new HashMap<String, String>();
		final String[] pairs = queryString.split("&");

		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			int idx = pair.indexOf('=');

			int pairLen = pair.length();

			if (idx <= 0) {
				continue;
			}

			String k = pair.substring(0, idx);
			String v = "";
			if (idx < pairLen) {
				v = pair.substring(idx + 1);
			}

			ret.put(k, v);
		}

		return ret;
	}

	/**
	 * Drops the query, lowercases the scheme and host, and removes port 80 from http or port 443
	 * from https. The path keeps its case. The search for the path slash starts at index 8 so that
	 * the slashes of the scheme are passed over.
	 */
	static String normalizeUrl(String url) {
		int index = url.indexOf("?");
		if (-1 != index) {
			url = url.substring(0, index);
		}

		int slashIndex = url.indexOf("/", 8);
		String baseURL = url.substring(0, slashIndex).toLowerCase();

		int colonIndex = baseURL.indexOf(":", 8);
		if (-1 != colonIndex) {
			if (baseURL.startsWith("http://") && baseURL.endsWith(":80")) {
				baseURL = baseURL.substring(0, colonIndex);
			} else if (baseURL.startsWith("https://")
					&& baseURL.endsWith(":443")) {
				baseURL = baseURL.substring(0, colonIndex);
			}
		}

		url = baseURL + url.substring(slashIndex);

		return url;
	}

	/**
	 * The interface's user id is the screen name, while the session key is the userId field.
	 */
	@Override
	public final String getUserId() {
		return this.screenName;
	}

	@Override
	public final String getUserMemo() {
		return this.userMemo;
	}

	@Override
	public final String getSessionKey() {
		return this.userId;
	}

	@Override
	public final String getProviderName() {
		return "twitter";
	}

	/**
	 * Only a non-empty access token counts as signed in.
	 */
	@Override
	public final boolean isAuthenticated() {
		return this.accessToken != null && this.accessToken.length() > 0;
	}

	@Override
	public final void setUserId(String userId) {
		this.screenName = userId;
	}

	/**
	 * Writes the five credential fields as JSON and then Base64, in the form the three-argument
	 * constructor reads. JSONObject.put omits null values, and a JSON failure returns null.
	 */
	@Override
	public final String serialize() {
		JSONObject json = new JSONObject();
		String result = null;
		try {
			json.put("accessToken", this.accessToken);
			json.put("tokenSecret", this.tokenSecret);
			json.put("appKey", this.appKey);
			json.put("appSecret", this.appSecret);
			json.put("userMemo", this.userMemo);
			String raw = json.toString();
			result = HttpUtil.base64Encode(raw);
		} catch (JSONException e) {
			// Do nothing
		}
		return result;
	}

	@Override
	public final BaseTask createAccountTask() {
		return null;
	}

	@Override
	public final BaseTask createAccountInfoTask() {
		return null;
	}

	@Override
	public final BaseTask createWebViewTask(WebView webView) {
		return new TwitterSignInTask(this, webView);
	}

	/**
	 * Signs with the request token and its secret, and adds the request token and verifier as
	 * extra signed parameters.
	 */
	protected final String getAccessTokenUrl() {
		HttpParameter[] params = new HttpParameter[] {
				new HttpParameter("oauth_token", this.requestToken),
				new HttpParameter("oauth_verifier", this.verifier) };
		String baseUrl = "https://api.twitter.com/oauth/access_token";
		String auth = this.buildAuthHeader("GET", baseUrl, params,
				this.requestToken, this.requestTokenSecret);
		return baseUrl + "?" + auth;
	}

	/**
	 * Signed without a token; the fixed callback URL is the only extra signed parameter.
	 */
	protected final String getRequestTokenUrl() {
		String callback = "http://www.callback.example/";
		HttpParameter[] params = new HttpParameter[] { new HttpParameter(
				"oauth_callback", callback) };
		String baseUrl = "https://api.twitter.com/oauth/request_token";
		String auth = this.buildAuthHeader("GET", baseUrl, params, null, null);
		return baseUrl + "?" + auth;
	}

	/**
	 * requestToken is appended without encoding.
	 */
	protected final String getAuthorizeUrl() {
		return "https://api.twitter.com/oauth/authorize?oauth_token="
				+ this.requestToken + "&perms=read";
	}

	@Override
	public final BaseTask createShareLinkTask(String path) {
		return null;
	}

	@Override
	public final BaseTask createMediaLinkTask(String path) {
		return null;
	}

	@Override
	public final String getPublicUrl() {
		return this.accessToken;
	}

	@Override
	public final String getSharedUrl() {
		return this.tokenSecret;
	}

	@Override
	public final BaseTask createDownloadTask(String fileId, String localFolder) {
		return null;
	}

	@Override
	public final BaseTask createUploadTask(String toFolderId, String fileName,
			String mimeType, String description, InputStream iStream,
			int length) {
		// The description is not forwarded to MediaStatusTask.
		return new MediaStatusTask(this, toFolderId, fileName, mimeType,
				iStream, length);
	}

	@Override
	public final BaseTask createMetadataTask(String fileId) {
		return null;
	}

	@Override
	public final BaseTask createListTask(String folderId) {
		return null;
	}

	@Override
	public final StreamResult createStream(File file, long offset) {
		return null;
	}

	/**
	 * Both space getters report 0 for this provider.
	 */
	@Override
	public final long getTotalSpace() {
		return 0;
	}

	@Override
	public final long getUsedSpace() {
		return 0;
	}

}
