// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: the session (app key, access
// token, user id) that signs each call. Signing in is a plain stand-in: the server grants a token for the app key at once.
package com.arcsoft.arcintcloud.dropbox;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpRequest;
import org.json.JSONObject;

public final class b implements Session {
	private final AppKeyPair appKeys;
	private final AccessType type;
	private AccessTokenPair token;
	private String uid;
	private volatile k signIn;

	public b(AppKeyPair appKeys, AccessType type) {
		this.appKeys = appKeys;
		this.type = type;
	}

	public b(AppKeyPair appKeys, AccessType type, AccessTokenPair token, String uid) {
		this(appKeys, type);
		this.token = token;
		this.uid = uid;
	}

	/** Signs in for account and tells callback, on the main thread, { account } or the failure. */
	public final void a(WebView webView, final TaskCallback callback, final CloudStorage account) {
		final k runner = new k();
		signIn = runner;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("dropbox-sign-in") {
			@Override
			public void run() {
				ErrorCode error = ErrorCode.kErrCode_SignIn_NetIO;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(
							RESTUtility.a("api.dropbox.com", "/oauth/access_token", null)).openConnection();
					runner.set(connection);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Authorization", header());
					JSONObject answer = (JSONObject) RESTUtility.parse(connection);
					token = new AccessTokenPair(answer.getString("oauth_token"), answer.getString("oauth_token_secret"));
					uid = answer.getString("uid");
					error = ErrorCode.kErrCode_Succeed;
				} catch (Exception e) {
					if (runner.b()) {
						error = ErrorCode.kErrCode_SignIn_Cancelled;
					}
				}
				final ErrorCode result = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result == ErrorCode.kErrCode_Succeed ? new Object[] { account } : null, result);
					}
				});
			}
		}.start();
	}

	/** Signs an Apache request. */
	public final void a(HttpRequest request) {
		request.setHeader("Authorization", header());
	}

	public final AccessTokenPair b() {
		return token;
	}

	/** The root paths are read under. */
	public final AccessType c() {
		return type;
	}

	/** The user's id at the service. */
	public final String d() {
		return uid;
	}

	/** Whether the session holds an access token. */
	public final boolean f() {
		return token != null;
	}

	/** Cancels a sign-in in progress. */
	public final void k() {
		k runner = signIn;
		if (runner != null) {
			runner.a();
		}
	}

	/** The OAuth 1 PLAINTEXT header of a call. */
	final String header() {
		StringBuilder header = new StringBuilder("OAuth oauth_version=\"1.0\", oauth_signature_method=\"PLAINTEXT\"");
		header.append(", oauth_consumer_key=\"").append(appKeys.key).append('"');
		if (token != null) {
			header.append(", oauth_token=\"").append(token.key).append('"');
		}
		header.append(", oauth_signature=\"").append(appKeys.secret).append('&')
				.append(token != null ? token.secret : "").append('"');
		return header.toString();
	}
}
