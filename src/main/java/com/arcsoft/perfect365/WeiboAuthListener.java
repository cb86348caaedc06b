/*
 * Handles the outcome of a Weibo authorization for a BaseSnsActivity. On success it saves the
 * returned credentials and user name, and every outcome is reported through sendHandlerMessage.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;

import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.weibo.AuthListener;

/**
 * Auth outcomes map to sendHandlerMessage: 0 on success and 6 on cancel, failure, blank name or invalid
 * session.
 */
final class WeiboAuthListener implements AuthListener {
	final BaseSnsActivity snsActivity;

	WeiboAuthListener(BaseSnsActivity theActivity) {
		super();
		this.snsActivity = theActivity;
	}

	@Override
	public final void onAuthCancelled() {
		snsActivity.sendHandlerMessage(6);
	}

	@Override
	public final void onAuthFailed() {
		snsActivity.sendHandlerMessage(6);
	}

	@Override
	public final void onAuthSucceeded(Bundle bundle) {
		final String id = bundle.getString("weibo_user_id");
		final String name = bundle.getString("weibo_user_name");
		final String token = bundle.getString("access_token");
		final String time = bundle.getString("expires_in");
		// The name is checked before the session: a blank name fails at once. Only a named user
		// with a valid session has the id, name, token and expiry saved and weiboUserName set,
		// which SnsHandler's message 0 reads.
		if (!BitmapUtils.isBlank(name)) {
			if (snsActivity.weiboClient.isSessionValid()) {
				// Saving comes before the name field and before code 0 is sent, so the stored auth
				// is already in place when the success message runs.
				AppPreferences.saveSinaWeiboAuth(snsActivity, id, name, token, time);
				snsActivity.weiboUserName = name;
				snsActivity.sendHandlerMessage(0);
			} 
			else {
				snsActivity.sendHandlerMessage(6);
			}
		}
		else {
			snsActivity.sendHandlerMessage(6);
		}
	}
}
