/*
 * Turns the logout request's body into a handler message and stores the body in logoutResponse. It
 * posts 0 only when the body parses as JSON with an integer rc equal to 0. It posts 1 for a blank
 * body, unparsable JSON, a missing rc or any other rc value.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class PersonalInfoResponseListener implements DownloadCallback {
	
	final PersonalInfoActivity activity;
	
	PersonalInfoResponseListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String result) {
		activity.logoutResponse = result;
		if (BitmapUtils.isBlank(activity.logoutResponse)) {
			activity.handler.sendEmptyMessage(1);
		} else {
			JSONObject jo = null;
			try {
				jo = new JSONObject(activity.logoutResponse);
			}catch (JSONException e) {
				e.printStackTrace();
			}
			if (jo != null) {
				try {
					// For example, {"rc":0} posts 0, while {"rc":5} posts 1.
					int rc = jo.getInt("rc");
					if (rc == 0) {
						activity.handler.sendEmptyMessage(0);
					} else {
						activity.handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					activity.handler.sendEmptyMessage(1);
				}
			} else {
				activity.handler.sendEmptyMessage(1);
			}
		}
	}
}
