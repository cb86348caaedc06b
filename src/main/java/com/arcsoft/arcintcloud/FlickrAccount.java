/*
 * Holds OAuth 1.0 credentials for a photo service and builds signed request URLs for it. Signing
 * runs through buildSignedParams or buildSignedQuery. These sort and encode the parameters with
 * normalizeParameters, reduce the URL with normalizeUrl, and form the base string
 * "METHOD&url&params". signWithHmacSha1 signs that string, and the result is appended as
 * oauth_signature. The three sign-in URLs read the temporary requestToken, requestTokenSecret and
 * verifier fields, which the sign-in task fills between steps. serialize and the three-argument
 * constructor round-trip the credentials as Base64 JSON. Several task factories return null, which
 * callers must handle.
 */
package com.arcsoft.arcintcloud;

import twitter4j.internal.http.HttpParameter;
import android.util.Base64;
import android.webkit.WebView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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

public final class FlickrAccount extends CloudStorage {
	
	/**
	 * A fresh account knows only the app credentials; isAuthenticated stays false until sign-in
	 * fills accessToken.
	 */
	public FlickrAccount(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.username = null;
	}

	/**
	 * Restores an account from the Base64 JSON string that serialize produces.
	 */
	public FlickrAccount(String account, String user, String state) {
		this.username = account;
		this.userNsid = user;
		
		final String str = HttpUtil.base64Decode(state);
		JSONTokener tokener = new JSONTokener(str);
	
		JSONObject obj = null;
		boolean compatibleFlag = true;
		// each field is read on its own, a missing one does not stop the others
		for (int i = 0; i < 6 && compatibleFlag; i++) {
			try {
				switch (i) {
				case 0: obj = (JSONObject) tokener.nextValue(); break;
				case 1: accessToken = obj.getString("accessToken"); break;
				case 2: tokenSecret = obj.getString("tokenSecret"); break;
				case 3: appKey = obj.getString("appKey"); break;
				case 4: appSecret = obj.getString("appSecret"); break;
				case 5: userMemo = URLDecoder.decode(obj.getString("userMemo"), "UTF-8"); break;
				}
			} catch (JSONException e) {
				// without a parsed object nothing else can be read
				compatibleFlag = i != 0;
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// expected to run.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Compute the OAuth signature using the HMAC-SHA1 algorithm
	 * 
	 * @param baseString
	 *            base string to sign
	 * @param accessTokenKey
	 *            access token key
	 * @param accessTokenSecret
	 *            access token secret
	 * @return OAuth signature as a base64 string
	 */
	final String signWithHmacSha1(String baseString, String accessTokenKey, String accessTokenSecret) {
	    byte[] rawHmac = null;
	    try {
	        Mac mac = Mac.getInstance("HmacSHA1");
	        SecretKeySpec secretSpec;
	        
	        // With no token the HMAC key is the encoded app secret followed by "&". Otherwise the
	        // encoded token secret is appended, so app secret "ab" and token secret "cd" give the
	        // key "ab&cd".
	        if (null == accessTokenKey) {
	            final String oauthSignature =
	                    HttpParameter.encode(appSecret)
	                    + "&";
	            
	            secretSpec = new SecretKeySpec(oauthSignature.getBytes(), "HmacSHA1");
	         } else {
	            final String oauthSignature =
	                    HttpParameter.encode(appSecret)
	                    + "&"
	                    + HttpParameter.encode(accessTokenSecret);
	            
	            secretSpec = new SecretKeySpec(oauthSignature.getBytes(), "HmacSHA1");
	        }
	
	        mac.init(secretSpec);
	        rawHmac = mac.doFinal(baseString.getBytes());
	    } catch (InvalidKeyException e) {
	        throw new AssertionError(e);
	    } catch (NoSuchAlgorithmException e) {
	        throw new AssertionError(e);
	    }
	
	    // Base64.DEFAULT wraps its output with line breaks, which is why every caller strips "\n"
	    // from the signature.
	    String oauthSignature = Base64.encodeToString(rawHmac, Base64.DEFAULT);
	    return oauthSignature;
	}
	
	// signature for a POST to the upload endpoint with the given timestamp and nonce
	String buildUploadSignature(String timestamp, String nonce) {
		// The caller must send the same timestamp and nonce in the upload request, or the server
		// would compute a different signature. Only these oauth fields are signed, not the upload
		// form fields.
		List<HttpParameter> params = new ArrayList<HttpParameter>();
		params.add(new HttpParameter("oauth_consumer_key", appKey));
		params.add(new HttpParameter("oauth_signature_method", "HMAC-SHA1"));
		params.add(new HttpParameter("oauth_timestamp", timestamp));
		params.add(new HttpParameter("oauth_nonce", nonce));
		params.add(new HttpParameter("oauth_version", "1.0"));
		if (null != accessToken) {
			params.add(new HttpParameter("oauth_token", accessToken));
		}

		return signWithHmacSha1("POST&" + HttpParameter.encode(normalizeUrl("https://api.flickr.com/services/upload/")) + "&"
				+ HttpParameter.encode(normalizeParameters(params)), accessToken, tokenSecret).replace("\n", "");
	}
	
	private String buildSignedParams(
			String httpMethod,
			String baseUrl,
			final List<HttpParameter> parameters,
			String accessTokenKey,
			String accessTokenSecret) {
		// The caller's list is used directly, so it comes back sorted and holding the oauth fields
		// and the signature.
		List<HttpParameter> params = parameters;
		if (null == params) {
			params = new ArrayList<HttpParameter>();
		}

		final long timestamp = System.currentTimeMillis() / 1000L;
		// The nonce is a plain random int and may be negative.
		final long nonce = random.nextInt();

		// add oauth parameters
		params.add(new HttpParameter("oauth_consumer_key", appKey));
		params.add(new HttpParameter("oauth_signature_method", "HMAC-SHA1"));
		params.add(new HttpParameter("oauth_timestamp", timestamp));
		params.add(new HttpParameter("oauth_nonce", nonce));
		params.add(new HttpParameter("oauth_version", "1.0"));
		if (null != accessTokenKey) {
			params.add(new HttpParameter("oauth_token", accessTokenKey));
		}

		// calculate oauth signature
		StringBuilder base = new StringBuilder(httpMethod).append("&")
				.append(HttpParameter.encode(normalizeUrl(baseUrl))).append("&")
				.append(HttpParameter.encode(normalizeParameters(params)));

		// The signature is computed before oauth_signature is added, so it never covers itself.
		final String oauthSignature = signWithHmacSha1(base.toString(), accessTokenKey, accessTokenSecret)
				.replace("\n", "");
		params.add(new HttpParameter("oauth_signature", oauthSignature));

		return joinParameters(params);
	}

	private String buildSignedQuery(
			String httpMethod,
			String baseUrl,
			final HttpParameter[] parameters,
			String accessTokenKey,
			String accessTokenSecret) {
		final long timestamp = System.currentTimeMillis() / 1000L;
		String nonce = String.valueOf(random.nextInt());
		String tmstmp = String.valueOf(timestamp);
		HttpParameter[] params = parameters;
		if (null == params) {
			params = new HttpParameter[0];
		}

		// add oauth parameters
		List<HttpParameter> oauthParams = new ArrayList<HttpParameter>(5);
		oauthParams.add(new HttpParameter("oauth_consumer_key", appKey));
		// A single static parameter object is shared by every call because its name and value
		// never change.
		oauthParams.add(signatureMethodParam);
		oauthParams.add(new HttpParameter("oauth_timestamp", tmstmp));
		oauthParams.add(new HttpParameter("oauth_nonce", nonce));
		oauthParams.add(new HttpParameter("oauth_version", "1.0"));
		if (null != accessTokenKey) {
			oauthParams.add(new HttpParameter("oauth_token", accessTokenKey));
		}

		// merge oauth parameters with given parameters
		List<HttpParameter> httpParams = new ArrayList<HttpParameter>(oauthParams.size() + params.length);
		httpParams.addAll(oauthParams);

		// the given parameters are left out when any of them is a file
		if (!HttpParameter.containsFile(params)) {
			List<HttpParameter> tmp = new ArrayList<HttpParameter>(params.length);
			tmp.addAll(Arrays.asList(params));
			httpParams.addAll(tmp);
		}

		// calculate oauth signature
		StringBuilder base = new StringBuilder(httpMethod).append("&")
				.append(HttpParameter.encode(normalizeUrl(baseUrl))).append("&")
				.append(HttpParameter.encode(normalizeParameters(httpParams)));

		final String oauthSignature = signWithHmacSha1(base.toString(), accessTokenKey, accessTokenSecret)
				.replace("\n", "");
		// The signature is appended after sorting, so it ends up as the last pair in the returned
		// query.
		httpParams.add(new HttpParameter("oauth_signature", oauthSignature));
		return joinParameters(httpParams);
	}

	private static String normalizeParameters(List<HttpParameter> params) {
		// Sorts in place using HttpParameter's natural order, as the signature base string
		// requires.
		Collections.sort(params);
		return joinParameters(params);
	}

	private static String joinParameters(List<HttpParameter> params) {
		StringBuilder buf = new StringBuilder();
		for (HttpParameter param : params) {
			// File parameters never appear in the joined string, either in the signature base or
			// in the final query.
			if (param.isFile()) {
				continue;
			}

			if (0 != buf.length()) {
				buf.append("&");
			}
			// Joins name=value pairs with "&" in list order, for example [a=1, b=2] gives
			// "a=1&b=2".
			buf.append(HttpParameter.encode(param.getName())).append("=").append(HttpParameter.encode(param.getValue()));
		}
		buf.length();
		return buf.toString();
	}

	/**
	 * Splits on "&" and then on the first "=", with no URL-decoding. A piece with no "=" or
	 * starting with "=" is dropped, and a repeated key keeps its last value, so "a=1&b=&=x" gives
	 * {a=1, b=}.
	 */
	public static HashMap<String, String> parseQueryString(String query) {
		HashMap<String, String> map = new HashMap<String, String>();
		String paramSeparator = "&";
		
		String[] parameters = query.split(paramSeparator);
		for (int i = 0; i < parameters.length; i++) {
			String param = parameters[i];
			int eaxl_index = param.indexOf('=');
			int len = param.length();
			if (eaxl_index > 0) {
				String key = param.substring(0, eaxl_index);
				String val = "";
				if (eaxl_index < len)
					val = param.substring(eaxl_index+1);
				map.put(key, val);
			}
		}
		return map;
	}
	
	/**
	 * Normalizes a URL for the signature base string: the query is dropped,
	 * scheme and host are lowercased and default ports are removed.
	 * 
	 * @param url
	 *            string to normalize
	 * 
	 * @return normalized URL
	 */
	static String normalizeUrl(String url) {
		// The query component shall not be included.
		int index = url.indexOf("?");
		if (-1 != index) {
			url = url.substring(0, index);
		}

		index = url.indexOf("/", 8);
		String tmp = url.substring(0, index).toLowerCase();
		int portIndex = tmp.indexOf(":", 8);
		// Only the default port for the scheme is removed; any other port stays in the normalized
		// URL.
		if (-1 != portIndex) {
			if (tmp.startsWith("http://") && tmp.endsWith(":80")) {
				tmp = tmp.substring(0, portIndex);
			} else if (tmp.startsWith("https://") && tmp.endsWith(":443")) {
				tmp = tmp.substring(0, portIndex);
			}
		}
		
		url = tmp + url.substring(index);
		return url;
	}
	
	@Override
	public final StreamResult createStream(File file, long offset) {
		// The file's path is used as the download URL.
		return new FlickrRangedHttpStream(file.getPath(), offset);
	}
	
	@Override
	public final BaseTask createMetadataTask(String itemId) {
		return new SizesJob(this, itemId);
	}
	
	protected final String buildGetSizesUrl(String photoId) {
		List<HttpParameter> params = new ArrayList<HttpParameter>();
		params.add(new HttpParameter("method", "flickr.photos.getSizes"));
		params.add(new HttpParameter("format", "json"));
		params.add(new HttpParameter("nojsoncallback", "1"));
		params.add(new HttpParameter("photo_id", photoId));
		final String requestUrl = "https://api.flickr.com/services/rest/";
		// The call is signed with the access token and its secret, so the account must already be
		// signed in.
		return requestUrl + "?" + buildSignedParams(HttpMethod, requestUrl, params, this.accessToken, this.tokenSecret);
	}
	
	@Override
	public final BaseTask createAccountInfoTask() {
		return new TokenCheckJob(this);
	}
	
	/**
	 * This call uses an api_sig parameter rather than oauth fields. The HMAC covers the encoded,
	 * sorted parameter string and is keyed with the app secret alone. The appKey argument shadows
	 * the field of the same name.
	 */
	protected final String buildCheckTokenUrl(String appKey, String oauthToken) {
		List<HttpParameter> params = new ArrayList<HttpParameter>();
		params.add(new HttpParameter("method", "flickr.auth.oauth.checkToken"));
		params.add(new HttpParameter("format", "json"));
		params.add(new HttpParameter("nojsoncallback", "1"));
		params.add(new HttpParameter("api_key", appKey));
		params.add(new HttpParameter("auth_token", oauthToken));
		
		String str = normalizeParameters(params);
		str = HttpParameter.encode(str);
		String api_sig = signWithHmacSha1(str, null, null).replace("\n", "");
		params.add(new HttpParameter("api_sig", api_sig));
		
		final String requestUrl = "https://api.flickr.com/services/rest/";
		return requestUrl + "?" + joinParameters(params);
	}

	@Override
	public final boolean isAuthenticated() {
		// An empty token counts as not signed in.
		return this.accessToken != null && this.accessToken.length() > 0;
	}
	
	@Override
	public final BaseTask createListTask(String folderId) {
		return null;
	}
	
	@Override
	public final BaseTask createUploadTask(
			String fileId,
			String filePath,
			String folderId,
			String file,
			InputStream inputStream,
			int contentLength) {
		return new FlickrUploadJob(this, filePath, folderId, inputStream, contentLength);
	}
	
	@Override
	public final BaseTask createMediaLinkTask(String itemId) {
		return new VideoSourceJob(this, itemId);
	}
	
	@Override
	public final BaseTask createDownloadTask(String fileid, String filePath) {
		return null;
	}
	
	@Override
	public final BaseTask createShareLinkTask(String itemId) {
		return null;
	}
	
	@Override
	public final BaseTask createWebViewTask(WebView webView) {
		return new FlickrSignInTask(this, webView);
	}
	
	@Override
	public final String serialize() {
		// In org.json, putting a null value removes the key. A field that was null is therefore
		// absent on restore, and the constructor loop catches the JSONException and moves on to
		// the next field.
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", accessToken);
			obj.put("tokenSecret", tokenSecret);
			obj.put("appKey", appKey);
			obj.put("appSecret", appSecret);
			obj.put("userMemo", userMemo);
			
			final String text = obj.toString();
			return HttpUtil.base64Encode(text);
			
		} catch (JSONException e) {
			// A null result means serialization failed.
			return null;
		}
	}

	@Override
	public final String getProviderName() {
		return "flickr";
	}

	/**
	 * These credential fields are persisted by serialize.
	 */
	String appKey;
	String appSecret;
	String accessToken;
	String tokenSecret;
	String userMemo;

	// 以下用于存储认证过程产生的临时数据
	FlickrSignInTask activeSignIn;
	String requestTokenSecret;
	String requestToken;
	String verifier;
	String username;
	String userNsid;

	private static final HttpParameter signatureMethodParam = new HttpParameter("oauth_signature_method", "HMAC-SHA1");

	/**
	 * A single Random serves every instance to generate OAuth nonces.
	 */
	private static Random random = new Random();
	
	@Override
	public final String getUserMemo() {
		return userMemo;
	}

	@Override
	public final long getTotalSpace() {
		return 0;
	}

	@Override
	public final long getUsedSpace() {
		return 0;
	}

	@Override
	public final BaseTask createAccountTask() {
		return null;
	}
	
	@Override
	public final String getSharedUrl() {
		return null;
	}

	@Override
	public final String getPublicUrl() {
		return null;
	}
	
	@Override
	public final String getUserId() {
		// The user id is the username field, while getSessionKey returns userNsid.
		return this.username;
	}

	@Override
	public final void setUserId(String user) {
		this.username = user;
	}
	
	@Override
	public final String getSessionKey() {
		return this.userNsid;
	}	
	

	// step 1: obtain requestToken
	protected final String buildRequestTokenUrl() {
		// First step: no token exists yet, so the query is signed with the app secret alone.
		final String baseUrl = "https://www.flickr.com/services/oauth/request_token";

		final HttpParameter[] params = {
			new HttpParameter("oauth_callback", "http://www.oauth-callback.example/")
		};

		final String query = buildSignedQuery(HttpMethod, baseUrl, params, null, null);
		final String url = baseUrl + "?" + query;
		return url;
	}
	
	// step 2: authorize
	protected final String buildAuthorizeUrl() {
		// The request token from the first step must already be stored here.
		final String baseUrl = "https://www.flickr.com/services/oauth/authorize?oauth_token=" + requestToken;
		
		final String fullUrl = baseUrl + "&perms=delete&read&write";
		return fullUrl;
	}
	
	//step 3: obtain accessToken
	protected final String buildAccessTokenUrl() {
		final String baseUrl = "https://www.flickr.com/services/oauth/access_token";

		// The verifier from the authorization step must already be set. This step is signed with
		// the request token and its secret.
		final HttpParameter[] params = {
			new HttpParameter("oauth_verifier", this.verifier)
		};

		String query = buildSignedQuery(HttpMethod, baseUrl, params, this.requestToken, this.requestTokenSecret);
		String url = baseUrl + "?" + query;
		return url;
	}
	
	//增加照片到指定相册中
	protected final String buildAddPhotoUrl(final String photoId, final String albumId) {
		// Adds a photo to a photoset, signed with the account's access token.
		List<HttpParameter> params = new ArrayList<HttpParameter>();
		params.add(new HttpParameter("method", "flickr.photosets.addPhoto"));
		params.add(new HttpParameter("format", "json"));
		params.add(new HttpParameter("nojsoncallback", "1"));
		params.add(new HttpParameter("photo_id", photoId));
		params.add(new HttpParameter("photoset_id", albumId));
		final String requestUrl = "https://api.flickr.com/services/rest/";
		return requestUrl + "?" + buildSignedParams
				(HttpMethod, requestUrl, params, this.accessToken, this.tokenSecret);
	}
	
	/**
	 * Every signed URL in this class uses GET, both in the base string and in the request.
	 */
	private final static String HttpMethod = "GET";
}
