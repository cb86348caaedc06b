/*
 * Asks the server whether the signed-in user has unread polls and posts the answer to
 * MeFragment.uiHandler. It posts 17 for unread, and 18 for a blank, error, malformed or read
 * response. For example {"rc":0,"unread":true} posts 17, which shows the polling badge, while a
 * non-zero rc posts nothing.
 */
package com.arcsoft.perfect365;

import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class UnreadCheckTask implements Runnable {

	final MeFragment fragment;

	UnreadCheckTask(MeFragment frag) {
		this.fragment = frag;
	}

	@Override
	public final void run() {
		String content = fragment.requestPollingStatus();
		if (BitmapUtils.isBlank(content)) {
			MeFragment.uiHandler.sendEmptyMessage(18);
		} else if (UserManager.errorKey.equalsIgnoreCase(content)) {
			MeFragment.uiHandler.sendEmptyMessage(18);
		} else {
			try {
				JSONObject json = new JSONObject(content);
				try {
					int rc = json.getInt("rc");
					if (rc == 0) {
						if (json.getBoolean("unread")) {
							MeFragment.uiHandler.sendEmptyMessage(17);
						} else {
							MeFragment.uiHandler.sendEmptyMessage(18);
						}
					}
				} catch (Exception e) {
					MeFragment.uiHandler.sendEmptyMessage(18);
				}
			} catch (JSONException e) {
				MeFragment.uiHandler.sendEmptyMessage(18);
				e.printStackTrace();
			}
		}
	}

}
