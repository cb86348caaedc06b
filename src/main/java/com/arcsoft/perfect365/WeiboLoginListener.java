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
		activity.sendResult(6);
	}

	@Override
	public final void onComplete(Bundle params) {
		// The values are read before the session check. They are saved, and userName is kept, only
		// when the Facebook session is valid; otherwise this reports 6, like cancel and error.
		String userId = params.getString("facebook_user_id");
		String userName = params.getString("facebook_user_name");
		String token = params.getString("access_token");
		String expires = params.getString("expires_in");
		if (activity.facebook.isSessionValid()) {
			AppPreferences.saveFacebookAuth(activity, userId, userName, token, expires);
			activity.facebookUserName = userName;
			activity.sendResult(0);
		} else {
			activity.sendResult(6);
		}
	}

	@Override
	public final void onError() {
		activity.sendResult(6);
	}
}
