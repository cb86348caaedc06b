// Stand-in for the app's sign-in wrappers for Sina Weibo and Facebook (com.arcsoft.weibo), which
// can't be had: sign-in to these services is not available here, so every sign-in ends unsigned.
package com.arcsoft.weibo.facebook;

import android.content.Context;

/** Signs the Facebook account out; with no session there is nothing to end. */
public class FacebookLogoutHelper {
	final FacebookAgent agent;

	public FacebookLogoutHelper(FacebookAgent agent) {
		this.agent = agent;
	}

	public void logout(Context context, LoginCallback callback) {
	}
}
