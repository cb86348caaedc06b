// Stand-in for the app's sign-in wrappers for Sina Weibo and Facebook (com.arcsoft.weibo), which
// can't be had: sign-in to these services is not available here, so every sign-in ends unsigned.
package com.arcsoft.weibo.facebook;

import android.app.Activity;

import com.arcsoft.weibo.AuthListener;
import com.arcsoft.weibo.WeiboAuthCallback;

import java.io.IOException;

/** The Facebook account: never signed in, so no token and no Graph requests. */
public class FacebookAgent {
	final String appId;

	public FacebookAgent(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, WeiboAuthCallback callback) {
		callback.onError();
	}

	public void authorize(Activity activity, AuthListener listener) {
		listener.onAuthFailed();
	}

	public boolean isAuthorized() {
		return false;
	}

	public boolean isSessionValid() {
		return false;
	}

	public boolean isReady() {
		return false;
	}

	public String getAccessToken() {
		return null;
	}

	/** A Graph API request; none can be made without a session. */
	public String request(String graphPath) throws IOException {
		throw new IOException("not signed in to Facebook");
	}
}
