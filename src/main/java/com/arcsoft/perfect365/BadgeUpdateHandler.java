/*
 * Receives unread-polling results from UnreadCheckTask. Code 17 persists the polling badge flag
 * and shows MeFragment.pollingBadge; other codes do nothing.
 */
package com.arcsoft.perfect365;

import android.os.Handler;
import android.os.Message;

final class BadgeUpdateHandler extends Handler {

	BadgeUpdateHandler() {
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 17: // unread polling messages
				MakeupApp.makeupDataStore.setPollingBadge(true);
				MeFragment.pollingBadge.show();
				break;
			default:
				break;
		}
	}
}
