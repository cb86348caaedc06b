/*
 * Handles a tap on the splash ad: when WelcomeActivity has a splashLink, it logs the click and
 * then, by the link's level, opens the link in WebActivity (level 1) or launches another screen
 * (level 2). Before leaving it removes the pending splashRunnable so it cannot run after the
 * splash is left, sets WelcomeActivity.finishWithActivity and finishes the splash.
 */
package com.arcsoft.perfect365;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.DeepLinkRouter;
import com.arcsoft.tool.UserManager;

import java.util.Map;

final class SplashAdClickListener implements OnClickListener {

	final WelcomeActivity activity;
	final View view;
	
	SplashAdClickListener(WelcomeActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public final void onClick(View v) {
		if (activity.splashLink != null) {
			UserManager.logEvent(activity.getString(R.string.flurry_splash_click), activity.getString(R.string.flurry_splash_click_category), activity.getString(R.string.flurry_splash_P365));
			// Level 1 hides the ad view and skip button first; the URL comes from getTitle, and
			// any exception from starting WebActivity is caught and ignored.
			if (activity.splashLink.getLevel() == 1) {
				view.setVisibility(View.GONE);
				activity.skipButton.setVisibility(View.GONE);
				if (activity.splashHandler != null) {
					activity.splashHandler.removeCallbacks(activity.splashRunnable);
				}

				try {
					Intent intent = new Intent();
					intent.setClass(activity, WebActivity.class);
					intent.putExtra("URL", activity.splashLink.getTitle());
					intent.putExtra("isFromSplash", true);
					activity.startActivity(intent);
			        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

					WelcomeActivity.finishWithActivity = true;
					activity.finish();
				} catch (Exception e) {}
			} else if (activity.splashLink.getLevel() == 2) {
				// Level 2 acts only when DeepLinkRouter.canLaunch accepts getImageUrl; otherwise,
				// like any level other than 1 or 2, the tap only logs the event.
				if (DeepLinkRouter.canLaunch(activity, activity.splashLink.getImageUrl())) {
					Intent intent = new Intent();
					Map<String, String> params = activity.splashLink.getExtras();
					if (params != null) {
						for (Map.Entry<String, String> entry : params.entrySet()) {
							intent.putExtra(entry.getKey(), entry.getValue());
						}
					}
					if (DeepLinkRouter.isOilPaintLink(activity.splashLink)) {
						if (activity.splashHandler != null) {
							activity.splashHandler.removeCallbacks(activity.splashRunnable);
						}
						activity.launchOilPaint(intent);
				
						WelcomeActivity.finishWithActivity = true;
						activity.finish();
					} else if (activity.splashLink.getSubtitle() != null && activity.splashLink.getImageUrl() != null) {
						if (activity.splashHandler != null) {
							activity.splashHandler.removeCallbacks(activity.splashRunnable);
						}
	
						intent.setComponent(new ComponentName(activity.splashLink.getSubtitle(), activity.splashLink.getImageUrl()));
						intent.putExtra("isFromSplash", true);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		
						WelcomeActivity.finishWithActivity = true;
						activity.finish();
					}
				}
			}
		}
	}
}
