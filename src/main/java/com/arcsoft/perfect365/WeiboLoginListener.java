/*
 * Turns a login result into handler messages: cancel and error report 6, and success reports 0
 * only if facebookClient's session is valid, after the auth values and user name are saved.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;

import com.arcsoft.tool.AppPreferences;
import com.arcsoft.weibo.WeiboAuthCallback;

final class WeiboLoginListener implements WeiboAuthCallback {

	final BaseSnsActivity activity;
	
	WeiboLoginListener(BaseSnsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel() {
		activity.sendHandlerMessage(6);
	}

	@Override
	public final void onLoginSuccess(Bundle params) {
		String userId = params.getString("facebook_user_id");
		String userName = params.getString("facebook_user_name");
		String token = params.getString("access_token");
		String expires = params.getString("expires_in");
		// The bundle values are read first but saved only when the session check passes; otherwise
		// they are dropped and 6 is sent.
		if (activity.facebookClient.isSessionValid()) {
			AppPreferences.saveFacebookAuth(activity, userId, userName, token, expires);
			activity.facebookUserName = userName;
			activity.sendHandlerMessage(0);
		} else {
			activity.sendHandlerMessage(6);
		}
	}

	@Override
	public final void onError() {
		activity.sendHandlerMessage(6);
	}
}
