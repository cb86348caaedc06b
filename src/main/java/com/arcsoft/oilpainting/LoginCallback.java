/*
 * Maps Facebook login outcomes to handler codes. Cancel, error and an invalid session all send 6.
 * A valid session stores the user name on the activity, saves the auth data to preferences and
 * sends 0.
 */
package com.arcsoft.oilpainting;

import android.os.Bundle;

import com.arcsoft.tool.AppPreferences;
import com.arcsoft.weibo.WeiboAuthCallback;

final class LoginCallback implements WeiboAuthCallback
{
	
	final OilPaintActivity activity;
	
	LoginCallback(OilPaintActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel() {
		activity.sendHandlerMessage(6);
	}

	@Override
	public final void onLoginSuccess(Bundle data) {
		String userid = data.getString("facebook_user_id");
		String username = data.getString("facebook_user_name");
	
		String token = data.getString("access_token");
		String expires = data.getString("expires_in");
		
		// The result depends on the helper's session check, not on the bundle. Nothing is saved
		// unless the session is valid.
		if (activity.facebookHelper.isSessionValid() )
		{
			activity.facebookUserName = username;
			AppPreferences.saveFacebookAuth(activity, userid, username, token, expires);
			activity.sendHandlerMessage(0);
		}
		else
		{
			activity.sendHandlerMessage(6);
		}		
	}

	@Override
	public final void onError()
	{
		activity.sendHandlerMessage(6);
	}
}
