package com.arcsoft.perfect365;

/**
 * Worker thread that shares to each selected account in turn and reports every outcome to the
 * activity as a message code.
 */
final class ShareDispatchThread extends Thread {
    final ShareBaseAcitivity activity;

    ShareDispatchThread(ShareBaseAcitivity curAct) {
        activity = curAct;
    }

	@Override
	public final void run() {
        // Connectivity is checked once up front and again before each account, so a lost
        // connection stops the remaining shares with code 84.
        if(!ShareBaseAcitivity.isNetworkAvailable())
        {
            activity.sendMessage(84);
            return;
        }
		// A null selection reports code 2, the generic share failure.
		if (activity.selectedList == null) {
			activity.sendMessage(2);
			return;
		}
		// Index i is the account slot. The same index picks the entry in weiboResults or
		// overseasResults and the share handler.
		for(int i=0;i<activity.selectedList.size();i++){
			boolean isSelected = activity.selectedList.get(i);
			if(!isSelected)
				continue;
            if(!ShareBaseAcitivity.isNetworkAvailable())
            {
                activity.sendMessage(84);
                return;
            }
			// languageCode 0 uses the weibo accounts and their codes. Any other value uses the
			// overseas accounts.
			if (MakeupApp.languageCode == 0) {
				// With useSavedResult set, an account already marked 1 is not shared again; only
				// its success code is sent.
				if (activity.useSavedResult && 1 == activity.weiboResults[i]) {
					switch (i) {
						case 0:
							activity.sendMessage(39);
							break;
						case 1:
							activity.sendMessage(40);
							break;
						case 2:
							activity.sendMessage(41);
							break;
						default:
							break;
					}
				} else {
					// Slot 0 is handed to shareToSina, and no result code is sent for it here.
					if (i == 0) {
						ShareBaseAcitivity.shareToSina(activity);
					} else if (i == 1) {
						activity.lastResult = activity.shareHandlers[i].shareWithImage(activity, activity.shareMessage, activity.image);
						if (activity.lastResult) {
							activity.sendMessage(40);
						} else {
							activity.sendMessage(34);
						}
					} else if (i == 2) {
						activity.lastResult = activity.shareHandlers[i].shareWithMessage(activity, activity.shareMessage, activity.image);
						if (activity.lastResult) {
							activity.sendMessage(41);
						} else {
							activity.sendMessage(35);
						}
					}
				}
			}else {
                if(activity.useSavedResult && 1 == activity.overseasResults[i])
                {
                    switch(i)
                    {
                        case 0:
                            activity.sendMessage(64);
                            break;
                        case 1:
                            activity.sendMessage(65);
                            break;
                        case 2:
                            activity.sendMessage(66);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Slot 0 is handed to shareToFacebook, and no result code is sent for it here.
                    if (i == 0) {
                        activity.shareToFacebook();
                    } else if (i == 1) {
                        activity.lastResult = activity.shareHandlers[i].postWithImage(activity.shareMessage, activity, activity.image);
                        ShareBaseAcitivity.onShareResult(activity, activity.lastResult, i);
                    } else if (i == 2) {
                        if (activity.useCustomText) {
                            activity.lastResult = activity.shareHandlers[i].shareWithExtra(activity, activity.shareMessage, activity.image, activity.extraParam);
                        } else {
                            activity.lastResult = activity.shareHandlers[i].shareWithBitmap(activity, activity.shareMessage, activity.image);
                        }
                        ShareBaseAcitivity.onShareResult(activity, activity.lastResult, i);
                    }
                }
			}
		}
		super.run();
	}
}
