/*
 * Shares to each selected account one after another on a background thread, reporting every result
 * as a code through sendShareHandlerMessage or notifyShareResult. getFlagX is checked before the
 * loop and again before each selected account, and a false value ends the run with code 84; a null
 * selectedAccounts sends 2. languageCode 0 uses the first set of three accounts and
 * accountStateIds, while any other value uses the second set and accountStateIdsAlt. At index 0
 * only startUrlShare or ensureFacebookSession is called, and no code is sent from here.
 */
package com.arcsoft.perfect365;

final class ShareDispatchThread extends Thread {
    final ShareBaseAcitivity activity;

    ShareDispatchThread(ShareBaseAcitivity curAct) {
        activity = curAct;
    }

	@Override
	public final void run() {
        if(!ShareBaseAcitivity.getFlagX())
        {
            activity.sendShareHandlerMessage(84);
            return;
        }
		if (activity.selectedAccounts == null) {
			activity.sendShareHandlerMessage(2);
			return;
		}
		for(int i=0;i<activity.selectedAccounts.size();i++){
			// List position i is the account index; it picks both the state entry and the
			// sharePhotos client.
			boolean isSelected = activity.selectedAccounts.get(i);
			if(!isSelected)
				continue;
            if(!ShareBaseAcitivity.getFlagX())
            {
                activity.sendShareHandlerMessage(84);
                return;
            }
			if (MakeupApp.languageCode == 0) {
				// With hasPendingShare set, an account already marked 1 is not shared again; only
				// its success code is sent.
				if (activity.hasPendingShare && 1 == activity.accountStateIds[i]) {
					switch (i) {
						case 0:
							activity.sendShareHandlerMessage(39);
							break;
						case 1:
							activity.sendShareHandlerMessage(40);
							break;
						case 2:
							activity.sendShareHandlerMessage(41);
							break;
						default:
							break;
					}
				} else {
					if (i == 0) {
						ShareBaseAcitivity.startUrlShare(activity);
					} else if (i == 1) {
						// The result is kept in lastResult and mapped to 40 or 34; in
						// ShareHandler, 40 sets accountStateIds[1] to 1 and 34 sets it back to 0.
						activity.lastResult = activity.sharePhotos[i].postQqImage(activity, activity.shareDescription, activity.shareBitmap);
						if (activity.lastResult) {
							activity.sendShareHandlerMessage(40);
						} else {
							activity.sendShareHandlerMessage(34);
						}
					} else if (i == 2) {
						// Same pattern, with 41 on success and 35 on failure for
						// accountStateIds[2].
						activity.lastResult = activity.sharePhotos[i].postSohuImage(activity, activity.shareDescription, activity.shareBitmap);
						if (activity.lastResult) {
							activity.sendShareHandlerMessage(41);
						} else {
							activity.sendShareHandlerMessage(35);
						}
					}
				}
			}else {
                // Same pending-share rule as the first branch, checked against accountStateIdsAlt
                // and answered with 64, 65 or 66.
                if(activity.hasPendingShare && 1 == activity.accountStateIdsAlt[i])
                {
                    switch(i)
                    {
                        case 0:
                            activity.sendShareHandlerMessage(64);
                            break;
                        case 1:
                            activity.sendShareHandlerMessage(65);
                            break;
                        case 2:
                            activity.sendShareHandlerMessage(66);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (i == 0) {
                        activity.ensureFacebookSession();
                    } else if (i == 1) {
                        activity.lastResult = activity.sharePhotos[i].shareImageViaTwitter(activity.shareDescription, activity, activity.shareBitmap);
                        ShareBaseAcitivity.notifyShareResult(activity, activity.lastResult, i);
                    } else if (i == 2) {
                        // useCustomText switches to uploadFlickrVideo with extraParam; either way
                        // the boolean goes to notifyShareResult with the account index.
                        if (activity.useCustomText) {
                            activity.lastResult = activity.sharePhotos[i].uploadFlickrVideo(activity, activity.shareDescription, activity.shareBitmap, activity.extraParam);
                        } else {
                            activity.lastResult = activity.sharePhotos[i].uploadFlickrPhoto(activity, activity.shareDescription, activity.shareBitmap);
                        }
                        ShareBaseAcitivity.notifyShareResult(activity, activity.lastResult, i);
                    }
                }
			}
		}
		super.run();
	}
}
