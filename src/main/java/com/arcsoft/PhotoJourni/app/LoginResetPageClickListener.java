/*
 * Switches the login screen to the sign-up page. Only resetPage stays visible, the back button
 * shows the sign-up title, old input and messages are cleared, layer is set to 2 and the keyboard
 * for the login fields is hidden.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.arcsoft.PhotoJourni.StringRes;

final class LoginResetPageClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginResetPageClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.loginPage.setVisibility(View.GONE);
        this.activity.resetPage.setVisibility(View.VISIBLE);
        this.activity.verifyPage.setVisibility(View.GONE);
        this.activity.backButton.setText(StringRes.sign_up_title);
        this.activity.resetMessageView.setVisibility(View.GONE);
        this.activity.resetCodeEdit.setText("");
        this.activity.newPasswordEdit.setText("");
        // layer records which page is showing; the forgot-password page sets 3.
        this.activity.layer = 2;
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.activity.accountEdit.getWindowToken(), 2);
        imm.hideSoftInputFromWindow(this.activity.passwordEdit.getWindowToken(), 2);
    }
}
