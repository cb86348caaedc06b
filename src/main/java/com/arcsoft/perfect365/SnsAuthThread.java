package com.arcsoft.perfect365;

/**
 * Starts authorization off the UI thread for the service at currentSetting. Results go through
 * sendResult, and 7 means authorization could not be started.
 */
final class SnsAuthThread extends Thread {

	final BaseSnsActivity activity;
	
	SnsAuthThread(BaseSnsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		switch (activity.currentSetting) {
		// Setting 0 makes no call here. It only reports 4 or 8, depending on languageCode.
		case 0:
		    if (MakeupApp.languageCode == 0) {
			    activity.sendResult(4);
		    } else {
		        activity.sendResult(8);
		    }

			break;

		case 1:
			if (MakeupApp.languageCode == 0) {
				int error = activity.weibo[activity.currentSetting].fetchRequestToken(activity.authCallback);
				if (error == 0) {
					boolean result = activity.weibo[activity.currentSetting].openAuthPage(activity);
					if (!result)
						activity.sendResult(7);
				} else {
					activity.sendResult(7);
				}
			} else {
				boolean result = activity.weibo[activity.currentSetting].startLogin(activity, false, 0);
			    if (!result)
			    	activity.sendResult(7);
			}
			break;

		case 2:
			if (MakeupApp.languageCode == 0) {
				int error = activity.weibo[activity.currentSetting].fetchToken();
				if (error == 0) {
					boolean result = activity.weibo[activity.currentSetting].openAuthorizePage(activity, activity.authCallback);
					if (!result)
						activity.sendResult(7);
				} else {
					activity.sendResult(7);
				}
			} else {
			    // The two steps run in order. If prepareAuth fails, launchAuth is never tried.
			    boolean result = activity.weibo[activity.currentSetting].prepareAuth(activity.authCallback);
			    if (!result) {
			    	activity.sendResult(7);
			    	break;
			    }

			    result = activity.weibo[activity.currentSetting].launchAuth(activity);
			    if (!result) {
			    	activity.sendResult(7);
			    }
			}
			break;
		}
		
		// A currentSetting outside 0 to 2 reports nothing.
		super.run();
	}
}
