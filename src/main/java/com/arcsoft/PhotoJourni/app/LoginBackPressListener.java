/*
 * Action callback that runs LoginActivity's onBackPressed, so the action item has the same effect
 * as the system back key.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

final class LoginBackPressListener implements ActionClickListener {
    final LoginActivity activity;

    LoginBackPressListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActionClick() {
        this.activity.onBackPressed();
    }
}
