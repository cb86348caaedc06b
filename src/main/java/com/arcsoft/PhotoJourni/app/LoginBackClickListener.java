/*
 * Click handler that sends a tap on the login screen's back view through the activity's
 * onBackPressed logic.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class LoginBackClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginBackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
