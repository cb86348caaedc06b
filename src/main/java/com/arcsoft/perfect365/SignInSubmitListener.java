package com.arcsoft.perfect365;

import android.view.View;

final class SignInSubmitListener implements View.OnClickListener {

    final SignInActivity activity;

    SignInSubmitListener(final SignInActivity _da) {
        this.activity = _da;
    }

    @Override
    public void onClick(final View arg0) {

        // All sign-in work is in submitSignIn. The clicked view is not used.
        SignInActivity.submitSignIn(activity);
    }
}
