/*
 * Chooses the authorization steps by selectedIndex and by whether MakeupApp.languageCode is 0,
 * calling the matching sharePhotos entry for indexes 1 and 2. Each multi-step path stops at the
 * first failed step.
 */
package com.arcsoft.perfect365;

/**
 * Starts authorization off the UI thread for the service at selectedIndex. Results go through
 * sendHandlerMessage, and 7 means authorization could not be started.
 */
final class SnsAuthThread extends Thread {

	final BaseSnsActivity activity;
	
	SnsAuthThread(BaseSnsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		switch (activity.selectedIndex) {
		// Index 0 only reports 4 when languageCode is 0 and 8 otherwise; no sharePhotos call is
		// made for it.
		case 0:
		    if (MakeupApp.languageCode == 0) {
			    activity.sendHandlerMessage(4);
		    } else {
		        activity.sendHandlerMessage(8);
		    }

			break;

		case 1:
			if (MakeupApp.languageCode == 0) {
				// A token result of 0 means success; only then is authorization started, and any
				// other value reports 7 without trying it.
				int error = activity.sharePhotos[activity.selectedIndex].requestTokenWithCallback(activity.shareScheme);
				if (error == 0) {
					boolean result = activity.sharePhotos[activity.selectedIndex].startAuthorize(activity);
					if (!result)
						activity.sendHandlerMessage(7);
				} else {
					activity.sendHandlerMessage(7);
				}
			} else {
				boolean result = activity.sharePhotos[activity.selectedIndex].startFollow(activity, false, 0);
			    if (!result)
			    	activity.sendHandlerMessage(7);
			}
			break;

		case 2:
			if (MakeupApp.languageCode == 0) {
				int error = activity.sharePhotos[activity.selectedIndex].requestToken();
				if (error == 0) {
					boolean result = activity.sharePhotos[activity.selectedIndex].startAuthorizeWithCallback(activity, activity.shareScheme);
					if (!result)
						activity.sendHandlerMessage(7);
				} else {
					activity.sendHandlerMessage(7);
				}
			} else {
			    boolean result = activity.sharePhotos[activity.selectedIndex].obtainRequestToken(activity.shareScheme);
			    if (!result) {
			    	activity.sendHandlerMessage(7);
			    	// The break skips startAuthorizeWrite, so a failed token request reports 7
			    	// once rather than twice.
			    	break;
			    }

			    result = activity.sharePhotos[activity.selectedIndex].startAuthorizeWrite(activity);
			    if (!result) {
			    	activity.sendHandlerMessage(7);
			    }
			}
			break;
		}
		
		// A selectedIndex outside 0 to 2 reports nothing.
		super.run();
	}
}
