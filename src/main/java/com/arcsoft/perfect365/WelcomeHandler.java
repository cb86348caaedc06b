/*
 * Turns startup messages into WelcomeActivity actions on the handler's thread, holding the
 * activity weakly and ignoring messages once it is gone or finishing. Many codes come in pairs
 * that share one action.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WelcomeHandler extends Handler {

	WeakReference<WelcomeActivity> activityRef;

	WelcomeHandler(WelcomeActivity activity) {
		activityRef = new WeakReference<WelcomeActivity>(activity);
	}

	public final void handleMessage(Message msg) {
		if(activityRef != null) {
			WelcomeActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				case 8193:
				case 8194:
					activity.resumedFromSplash = true;
					activity.onStartupResult(msg.arg1);
					break;
				case 8195:
				case 8196:
					// 8195, 8196 and 8203 also set pendingLaunch before an immediate launch,
					// unlike 8197, 8198, 8292, 8293 and 4.
					activity.pendingLaunch = true;
					activity.scheduleLaunch(0);
					break;
				case 8197:
				case 8198:
					activity.scheduleLaunch(0);
					break;
				case 8199:
				case 8200:
					activity.showSplash();
					break;
				case 8203:
					activity.pendingLaunch = true;
					activity.scheduleLaunch(0);
					break;
				case 8292:
				case 8293:
					activity.scheduleLaunch(0);
					break;
				case 3:
					// Only 3 waits launchTime before the launch.
					activity.scheduleLaunch(activity.launchTime);
					break;
				case 4:
					activity.scheduleLaunch(0);
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		}
	}
}
