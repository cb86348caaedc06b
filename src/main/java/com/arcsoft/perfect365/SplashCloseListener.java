/*
 * On tapping close it logs the close event and posts step 4; WelcomeHandler treats a message of 4
 * as scheduling the launch with no delay, unlike 3.
 */
package com.arcsoft.perfect365;

import android.view.View;
import android.view.View.OnClickListener;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class SplashCloseListener implements OnClickListener {

	final WelcomeActivity activity;
	
	SplashCloseListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		UserManager.logEvent(activity.getString(R.string.flurry_splash_close), activity.getString(R.string.flurry_splash_close_category), activity.getString(R.string.flurry_splash_P365));
		activity.postStep(4);
	}
}
