/*
 * Turns the outcome of a facebookAgent authorization into codes for
 * ShareChooseActivity.sendHandlerMessage. Failure and cancellation send 6. Success sends 0 only
 * after the bundle's user id, name, access token and expiry are saved through AppPreferences and
 * the name is kept on the activity.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;

import com.arcsoft.tool.AppPreferences;
import com.arcsoft.weibo.AuthListener;

/**
 * Facebook authorization listener
 */
final class FacebookAuthListener implements AuthListener {
    final ShareChooseActivity activity;
    FacebookAuthListener(ShareChooseActivity curAct){
        activity =curAct;
    }
    @Override
    public final void onAuthFailed(){
        ShareChooseActivity.sendHandlerMessage(activity, 6);
    }
    @Override
    public final void onAuthSucceeded(Bundle bundle){
		String facebookUserId = bundle.getString("facebook_user_id");
		String facebookUserName = bundle.getString("facebook_user_name");
		String facebookAccessToken = bundle.getString("access_token");
		String facebookExpiresIn = bundle.getString("expires_in");
        // When the agent is not ready, the bundle values are dropped, nothing is saved and the
        // success is reported as code 6.
        if (activity.facebookAgent.isReady()) {
			activity.facebookUserName = facebookUserName;
			AppPreferences.saveFacebookAuth(activity, facebookUserId, facebookUserName, facebookAccessToken, facebookExpiresIn);
			ShareChooseActivity.sendHandlerMessage(activity, 0);
        } else
			ShareChooseActivity.sendHandlerMessage(activity, 6);
        return;
    }
    @Override
    public final void onAuthCancelled(){
        ShareChooseActivity.sendHandlerMessage(activity, 6);
    }
}
