/*
 * Logs a register-click analytics event under the user category, then asks SignInActivity to open
 * registration. The clicked view is not used.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class SignInRegisterClickListener implements View.OnClickListener {

    final SignInActivity activity;

    SignInRegisterClickListener(final SignInActivity _da) {
        this.activity = _da;
    }

    @Override
    public void onClick(final View v) {
        // 事件统计
        UserManager.logEvent(activity.getString(R.string.event_name_user),
                activity.getString(R.string.user_category),
                activity.getString(R.string.user_register_click));
        activity.openRegister();
    }
}
