/*
 * Turns the server's reply to a forgot-password request into a message code for the activity's
 * handler. It stores the raw reply on the activity, then sends 1 for a blank reply, unparsable
 * JSON, a missing "rc" or a nonzero "rc". It sends 153 when the reply equals UserManager.errorKey,
 * ignoring case, and 0 when "rc" is 0.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class ForgetPasswordCallback implements DownloadCallback {

	final ForgetPasswordActivity activity;

	ForgetPasswordCallback(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String s) {
		// check result
		this.activity.response = s;
		if (BitmapUtils.isBlank(this.activity.response)) {
			// empty response
			this.activity.handler.sendEmptyMessage(1);
		} else if (UserManager.errorKey
				.equalsIgnoreCase(this.activity.response)) {
			// server returned the error key
			this.activity.handler.sendEmptyMessage(153);
		} else {
			JSONObject jo = null;
			// parse the result
			try {
				// A parse failure leaves jo null, which falls through to code 1 below.
				jo = new JSONObject(this.activity.response);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jo != null) {
				// get the results
				try {
					int resultCode = jo.getInt("rc");
					if (resultCode == 0) {
						this.activity.handler.sendEmptyMessage(0);
					} else {
						this.activity.handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					this.activity.handler.sendEmptyMessage(1);
				}
			} else {
				this.activity.handler.sendEmptyMessage(1);
			}
		}
	}

}
