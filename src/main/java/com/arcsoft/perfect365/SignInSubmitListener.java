package com.arcsoft.perfect365;

import android.view.View;

final class SignInSubmitListener implements View.OnClickListener {

    final SignInActivity activity;

    SignInSubmitListener(final SignInActivity _da) {
        this.activity = _da;
    }

    @Override
    public void onClick(final View arg0) {

        // The link opens the forgotten-password screen. The clicked view is not used.
        activity.openForgetPassword();
    }
}
