/*
 * Turns the raw text of a registration reply into a handler message: the integer rc is sent as the
 * message code, and 1 is sent for a blank reply, unparsable JSON or a missing rc.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResponseCallback implements DownloadCallback {

	final RegisterActivity activity;
	
	RegisterResponseCallback(final RegisterActivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void onResult(final String rawResponse) {
		// Stored before parsing because RegisterResultHandler parses activity.response again on
		// code 0.
		this.activity.response = rawResponse;

		if (BitmapUtils.isBlank(this.activity.response)) {
			this.activity.handler.sendEmptyMessage(1);
		} else {
			JSONObject obj = null;
			try {
				obj = new JSONObject(this.activity.response);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (obj != null) {
				try {
					int rc = obj.getInt("rc");
					this.activity.handler.sendEmptyMessage(rc);
				} catch (JSONException e) {
					this.activity.handler.sendEmptyMessage(1);
				}
			} else
				this.activity.handler.sendEmptyMessage(1);

		}
	}

}
