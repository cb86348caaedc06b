/*
 * Validates the login page's email and password, then either sends the login through
 * cloudManager.openCloudFile and shows progress, or shows one error in errorText.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class LoginSubmitClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Hidden first so an earlier error does not stay on screen after a send.
        this.activity.errorText.setVisibility(View.GONE);
        String account = this.activity.accountEdit.getText().toString().trim();
        String password = this.activity.passwordEdit.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.activity.accountEdit.getWindowToken(), 2);
        imm.hideSoftInputFromWindow(this.activity.passwordEdit.getWindowToken(), 2);
        MediaUtils.isSupported();
        // Unlike sign-up, any non-empty password passes here, with no length check. Order: a valid
        // pair is sent; both empty; valid email with empty password; everything else shows invalid
        // email. Example: "abc" with password "x" fails isValidEmail and shows
        // error_invalid_email.
        if (this.activity.isValidEmail(account) && !password.isEmpty()) {
            this.activity.pendingRequestId = this.activity.cloudManager.openCloudFile(account, password, this.activity);
            this.activity.showProgress();
        } else if (account.isEmpty() && password.isEmpty()) {
            this.activity.errorText.setText(this.activity.getString(StringRes.error_empty_input));
            this.activity.errorText.setVisibility(View.VISIBLE);
        } else if (this.activity.isValidEmail(account) && password.isEmpty()) {
            this.activity.errorText.setText(this.activity.getString(StringRes.error_empty_password));
            this.activity.errorText.setVisibility(View.VISIBLE);
        } else {
            this.activity.errorText.setText(this.activity.getString(StringRes.error_invalid_email));
            this.activity.errorText.setVisibility(View.VISIBLE);
        }
    }
}
