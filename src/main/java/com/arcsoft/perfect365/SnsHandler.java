package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly, so messages that arrive after it is collected do nothing. Every
 * message first clears the progress and the active and pending-share flags.
 */
final class SnsHandler extends Handler {
	WeakReference<BaseSnsActivity> activityRef;

	SnsHandler(BaseSnsActivity activity) {
		super();
		this.activityRef = new WeakReference<BaseSnsActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {

		final BaseSnsActivity login = activityRef.get();
		if (login != null) {
			login.dismissProgress();
			login.active = false;
			login.pendingShare = false;

			switch (msg.what) {
			case 7:
				login.showToast(login.getString(R.string.weibo_timeout));
				break;
			case 8:
				login.facebookClient.authorize(login, new WeiboLoginListener(login));
				break;
			case 4:
				login.weiboClient.authorize(login, new WeiboAuthListener(login));
				break;
			case 5:
				login.showToast(login.getString(R.string.weibo_setaccount_again));
				break;
			case 71:
				login.showToast(login.getString(R.string.invite_facebook_successed));
				break;
			case 70:
				login.showToast(login.getString(R.string.invite_facebook_Failed));
				break;
			case 85:
				login.showToast(login.getString(R.string.invite_facebook_getFriends_failed));
				break;
			case 6:
				login.showToast(login.getString(R.string.weibo_set_failed));
				break;
			case 84:
				login.showToast(login.getString(R.string.dialog_perfect365_no_net_sns_msg));
				break;
			// Index 0 uses weiboUserName when languageCode is 0, and facebookUserName otherwise. Other
			// indexes use the accounts entry at that index.
			case 0: {
				if (login.shareHelper != null) {
					String name = null;
					if (login.selectedIndex == 0) {
						if (MakeupApp.languageCode == 0) {
							name = login.weiboUserName;
						}
						else {
							name = login.facebookUserName;
						}
					}
					else {
						name = login.sharePhotos[login.selectedIndex].userName;
					}
					login.shareHelper.onResult(login.selectedIndex, name);
				}
			}
				break;
			default:
				break;
			}
		}

		super.handleMessage(msg);
	}
}
