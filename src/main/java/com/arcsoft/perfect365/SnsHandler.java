package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly, so messages that arrive after it is collected do nothing. Every
 * message first clears the progress and the active and waiting flags.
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
			login.waitingForResult = false;

			switch (msg.what) {
			case 7:
				login.showToast(login.getString(R.string.weibo_timeout));
				break;
			case 8:
				login.weiboClient.authorize(login, new WeiboLoginListener(login));
				break;
			case 4:
				login.snsProvider.authorize(login, new WeiboAuthListener(login));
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
			// Index 0 uses userName when languageCode is 0, and displayName otherwise. Other
			// indexes use the accounts entry at that index.
			case 0: {
				if (login.resultCallback != null) {
					String name = null;
					if (login.currentIndex == 0) {
						if (MakeupApp.languageCode == 0) {
							name = login.userName;
						}
						else {
							name = login.displayName;
						}
					}
					else {
						name = login.accounts[login.currentIndex].accountName;
					}
					login.resultCallback.onResult(login.currentIndex, name);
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
