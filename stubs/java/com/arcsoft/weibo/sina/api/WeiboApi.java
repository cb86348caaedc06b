// Stand-in for the app's sign-in wrappers for Sina Weibo and Facebook (com.arcsoft.weibo), which
// can't be had: sign-in to these services is not available here, so every sign-in ends unsigned.
package com.arcsoft.weibo.sina.api;

import java.io.IOException;

/** Posts to Sina Weibo; without a signed-in account every post is refused. */
public class WeiboApi {
	public WeiboApi(String[] config) {
	}

	public WeiboApi(String accessToken) {
	}

	public String postImage(String text, byte[] image) throws IOException {
		throw new IOException("not signed in to Sina Weibo");
	}

	public String post(String text, Object image) throws IOException {
		throw new IOException("not signed in to Sina Weibo");
	}
}
