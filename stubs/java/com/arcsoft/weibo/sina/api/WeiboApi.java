// Stand-in for the app's sign-in wrappers for Sina Weibo and Facebook (com.arcsoft.weibo), which
// can't be had: sign-in to these services is not available here, so every sign-in ends unsigned.
package com.arcsoft.weibo.sina.api;

/** Posts to Sina Weibo; without a signed-in account every post is refused. */
public class WeiboApi {
	public WeiboApi(String[] config) {
	}

	public WeiboApi(String accessToken) {
	}

	/** The reply "error" is the refusal the callers check for. */
	public String postImage(String text, byte[] image) {
		return "error";
	}

	public String post(String text, Object image) {
		return "error";
	}
}
