/*
 * Switches the login screen to the forgot-password page. Only verifyPage stays visible, the back
 * button shows the forgot-password title, the code field and message are cleared and layer becomes
 * 3.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.arcsoft.PhotoJourni.StringRes;

final class LoginVerifyPageClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginVerifyPageClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.loginPage.setVisibility(View.GONE);
        this.activity.resetPage.setVisibility(View.GONE);
        this.activity.verifyPage.setVisibility(View.VISIBLE);
        this.activity.backButton.setText(StringRes.forgot_password_title);
        this.activity.verifyMessage.setVisibility(View.GONE);
        this.activity.verifyCodeEdit.setText("");
        this.activity.layer = 3;
        // The keyboard is hidden for both login-page fields, since either may have had focus.
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.activity.accountEdit.getWindowToken(), 2);
        imm.hideSoftInputFromWindow(this.activity.passwordEdit.getWindowToken(), 2);
    }
}
