/*
 * Starts Facebook sign-in inside the activity's WebView: the view is made visible, login cookies
 * are cleared first, and the id returned by openCloudFolderView is kept in pendingRequestId.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class LoginFacebookClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginFacebookClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.webView.setVisibility(View.VISIBLE);
        LoginActivity.clearLoginCookies(this.activity);
        this.activity.pendingRequestId = this.activity.cloudManager.openCloudFolderView("facebook", "YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_APP_SECRET", this.activity.webView, this.activity);
    }
}
