/*
 * Classifies the user-info response and keeps the raw body in userInfoResponse for the handler to
 * parse later. It posts 4 for a blank body and 153 when the body equals UserManager.errorKey,
 * ignoring case. It posts 3 for JSON with rc 0, and 4 for any other rc or a parse failure.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class PersonalInfoUpdateListener implements DownloadCallback {
	
	final PersonalInfoActivity activity;
	
	PersonalInfoUpdateListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String result) {
		activity.userInfoResponse = result;
		if (BitmapUtils.isBlank(activity.userInfoResponse)) {
			activity.handler.sendEmptyMessage(4);
			return;
		}
		// This check runs before JSON parsing, so the error marker is reported as no server
		// response rather than as a failed fetch.
		if (UserManager.errorKey.equalsIgnoreCase(activity.userInfoResponse)) {
			activity.handler.sendEmptyMessage(153);
			return;
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(activity.userInfoResponse);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo != null) {
			try {
				int rc = jo.getInt("rc");
				if (rc == 0) {
					activity.handler.sendEmptyMessage(3);
				} else {
					activity.handler.sendEmptyMessage(4);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(4);
			}
		} else {
			activity.handler.sendEmptyMessage(4);
		}
	}
}
