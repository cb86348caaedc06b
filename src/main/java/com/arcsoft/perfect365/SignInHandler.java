/*
 * Applies sign-in results on the main thread through a weak reference to SignInActivity. Message 0
 * stores the user parsed from the server reply held in lastEmail and saves the email address. It
 * then either opens the polling list when pushNotification is set, or returns result apiCode1012
 * with a success toast. Message 1 reports a sign-in error, and 153 reports a missing server reply.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

import java.lang.ref.WeakReference;

final class SignInHandler extends Handler	{

    WeakReference<SignInActivity> activityRef;

    SignInHandler(final SignInActivity activity){
        this.activityRef = new WeakReference<SignInActivity>(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
        // 关闭进度
        final SignInActivity activity = activityRef.get();
        if (activity == null) return;
        activity.dismissProgress();
        // Progress is closed and active cleared for every message.
        activity.active = false;
        switch (msg.what) {
			case 0:
				UserManager.logEvent(activity.getString(R.string.event_name_user),
										activity.getString(R.string.user_category),
										activity.getString(R.string.user_sign_in));
				final Intent intent = new Intent();
                UserManager.saveUser(activity, UserManager.parseUser(activity.lastEmail));
                activity.saveEmailAddress();
				
				if(activity.pushNotification)
				{
					intent.setClass(activity, PollingListMainListActivity.class);
					activity.startActivity(intent);
				}
				else
				{
					activity.showToast(activity.getString(R.string.sign_success));
					activity.setResult(UserManager.apiCode1012, intent);
				}
			
				// Finishing here closes the sign-in screen in both branches, including after the
				// polling list is started.
				activity.finish();
				break;
            case 1:
                activity.showToast(activity.getString(R.string.sign_error));
                break;
			case 153:
				activity.showToast(activity.getString(R.string.no_server_response));
				break;
        }

        super.handleMessage(msg);
    }
}
