/*
 * Validates the sign-up page's email and password, then either sends a registration through
 * cloudManager or shows the first failing check in resetMessageView. Both branches use the same
 * checks and error texts; isLoggedOut decides whether requestCloudOpAlt or requestCloudOp is
 * called. A successful send sets pendingRequestId and shows progress.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class LoginRegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginRegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.resetMessageView.setVisibility(View.GONE);
        String account = this.activity.resetCodeEdit.getText().toString().trim();
        String password = this.activity.newPasswordEdit.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Either field may hold focus, so the keyboard is hidden for each field's window token.
        imm.hideSoftInputFromWindow(this.activity.resetCodeEdit.getWindowToken(), 2);
        imm.hideSoftInputFromWindow(this.activity.newPasswordEdit.getWindowToken(), 2);
        MediaUtils.isSupported();
        // Guest mode registers through requestCloudOpAlt; otherwise a plain register is sent. Both
        // paths use the same checks and error order.
        if (this.activity.cloudManager.isLoggedOut()) {
            // Checks run in this order: a valid pair is sent; both empty; valid email but bad
            // password length; everything else reports an invalid email. Example: account "" with
            // password "abc123" fails the first three checks and shows error_invalid_email.
            if (this.activity.isValidEmail(account) && LoginActivity.isValidPasswordLength(password)) {
                this.activity.pendingRequestId = this.activity.cloudManager.requestCloudOpAlt(account, password, "", "", this.activity);
                this.activity.showProgress();
            } else if (account.isEmpty() && password.isEmpty()) {
                this.activity.resetMessageView.setText(this.activity.getString(StringRes.error_empty_input));
                this.activity.resetMessageView.setVisibility(View.VISIBLE);
            } else if (this.activity.isValidEmail(account) && !LoginActivity.isValidPasswordLength(password)) {
                this.activity.resetMessageView.setText(this.activity.getString(StringRes.error_invalid_password));
                this.activity.resetMessageView.setVisibility(View.VISIBLE);
            } else {
                this.activity.resetMessageView.setText(this.activity.getString(StringRes.error_invalid_email));
                this.activity.resetMessageView.setVisibility(View.VISIBLE);
            }
        }
        // Branch for the signed-in state; it repeats the checks above but sends requestCloudOp.
        if (!this.activity.cloudManager.isLoggedOut()) {
            if (this.activity.isValidEmail(account) && LoginActivity.isValidPasswordLength(password)) {
                this.activity.pendingRequestId = this.activity.cloudManager.requestCloudOp(account, password, "", "", this.activity);
                this.activity.showProgress();
            } else if (account.isEmpty() && password.isEmpty()) {
                this.activity.resetMessageView.setText(this.activity.getString(StringRes.error_empty_input));
                this.activity.resetMessageView.setVisibility(View.VISIBLE);
            } else if (this.activity.isValidEmail(account) && !LoginActivity.isValidPasswordLength(password)) {
                this.activity.resetMessageView.setText(this.activity.getString(StringRes.error_invalid_password));
                this.activity.resetMessageView.setVisibility(View.VISIBLE);
            } else {
                this.activity.resetMessageView.setText(this.activity.getString(StringRes.error_invalid_email));
                this.activity.resetMessageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
