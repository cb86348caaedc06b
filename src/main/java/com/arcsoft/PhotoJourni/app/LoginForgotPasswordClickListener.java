/*
 * Handles the forgot-password submit on the verify page. It hides any earlier message and the
 * keyboard, validates the typed email, and then either shows an error in verifyMessage or asks
 * cloudManager for a password reset while a progress message is shown.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class LoginForgotPasswordClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginForgotPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.verifyMessage.setVisibility(View.GONE);
        String account = this.activity.verifyCodeEdit.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        imm.hideSoftInputFromWindow(this.activity.verifyCodeEdit.getWindowToken(), 2);
        MediaUtils.isSupported();
        // Emptiness is checked before format, so a blank field gets the empty-email message rather
        // than the invalid-email one.
        if (account.isEmpty()) {
            this.activity.verifyMessage.setText(this.activity.getString(StringRes.error_empty_email));
            this.activity.verifyMessage.setVisibility(View.VISIBLE);
        } else if (!this.activity.isValidEmail(account)) {
            this.activity.verifyMessage.setText(this.activity.getString(StringRes.forgot_invalid_email));
            this.activity.verifyMessage.setVisibility(View.VISIBLE);
        } else {
            // The account is stored on the activity before the request is sent; the returned id
            // replaces pendingRequestId.
            this.activity.accountName = account;
            this.activity.pendingRequestId = this.activity.cloudManager.requestPasswordReset(account, this.activity);
            LoginActivity.showProgressWithMessage(this.activity, this.activity.getString(StringRes.reset_email_sent));
        }
    }
}
