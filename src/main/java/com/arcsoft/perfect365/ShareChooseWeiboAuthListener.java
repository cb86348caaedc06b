/*
 * Reports a sinaWeibo authorization through ShareChooseActivity.sendHandlerMessage. Failure and
 * cancellation send code 6. Success sends 0 only when sinaWeibo is ready, after the id, name,
 * token and expiry are saved through AppPreferences and the name is kept in sinaUserName.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;

import com.arcsoft.tool.AppPreferences;
import com.arcsoft.weibo.AuthListener;

final class ShareChooseWeiboAuthListener implements AuthListener {
    final ShareChooseActivity activity;
    ShareChooseWeiboAuthListener(ShareChooseActivity curActivity){
        activity = curActivity;
    }
    @Override
    public final void onAuthFailed() {
        ShareChooseActivity.sendHandlerMessage(activity, 6);
    }

    @Override
    public final void onAuthSucceeded(Bundle values) {
        String userId = values.getString("weibo_user_id");
        String userName = values.getString("weibo_user_name");
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        // When sinaWeibo is not ready, the bundle values are not saved and code 6 is sent instead
        // of 0.
        if (activity.sinaWeibo.isReady()) {
            AppPreferences.saveSinaWeiboAuth(activity, userId, userName, token, expires_in);
            activity.sinaUserName = userName;
            ShareChooseActivity.sendHandlerMessage(activity, 0);
        } else
            ShareChooseActivity.sendHandlerMessage(activity, 6);
        return;
    }

    @Override
    public final void onAuthCancelled() {
        ShareChooseActivity.sendHandlerMessage(activity, 6);
    }

}
