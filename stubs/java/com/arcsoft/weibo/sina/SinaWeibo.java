// Stand-in for the app's sign-in wrappers for Sina Weibo and Facebook (com.arcsoft.weibo), which
// can't be had: sign-in to these services is not available here, so every sign-in ends unsigned.
package com.arcsoft.weibo.sina;

import android.app.Activity;

import com.arcsoft.weibo.AuthListener;
import com.arcsoft.weibo.WeiboAuthCallback;

/** The Sina Weibo account of an app key: never signed in. */
public class SinaWeibo {
	/** The app key and redirect url, as WeiboApi takes them. */
	public final String[] sinaConfig;
	/** The signed-in token; none here. */
	public String accessToken;

	SinaWeibo(String appKey, String redirectUrl) {
		sinaConfig = new String[] { appKey, redirectUrl };
	}

	public static SinaWeibo create(String appKey, String redirectUrl) {
		return new SinaWeibo(appKey, redirectUrl);
	}

	public static SinaWeibo getInstance(String appKey, String redirectUrl) {
		return new SinaWeibo(appKey, redirectUrl);
	}

	public void authorize(Activity activity, AuthListener listener) {
		listener.onAuthFailed();
	}

	public void authorize(Activity activity, WeiboAuthCallback callback) {
		callback.onError();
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
}
