/*
 * Classifies the server's change-password reply and posts a code to the activity's handler. It
 * posts 153 when the reply is blank or equals UserManager.errorKey, and 0 when its JSON "rc" is 0.
 * Any other rc, unparsable JSON or a missing or non-integer rc gives 1. The raw reply is stored on
 * the activity before it is examined.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class ChangePasswordResponseListener implements DownloadCallback {
	final ChangePasswordActivity changePasswordActivity;

	ChangePasswordResponseListener(ChangePasswordActivity act) {
		super();
		this.changePasswordActivity = act;
	}

	@Override
	public final void onResult(String r) {
		changePasswordActivity.response = r;

		// Only the blank branch clears active here; the errorKey branch leaves the flag unchanged.
		if (BitmapUtils.isBlank(changePasswordActivity.response)) {
			changePasswordActivity.active = false;
			changePasswordActivity.handler.sendEmptyMessage(153);
		}
		else if (UserManager.errorKey.equalsIgnoreCase(changePasswordActivity.response)) {
			changePasswordActivity.handler.sendEmptyMessage(153);
		}
		else {
			JSONObject json = null;
			try {
				json = new JSONObject(changePasswordActivity.response);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A parse failure leaves json null, which falls through to code 1 rather than 153.
			if (json != null) {
				try {
					final int rc = json.getInt("rc");

					if (rc == 0) {
						changePasswordActivity.handler.sendEmptyMessage(0);
					}
					else {
						changePasswordActivity.handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					changePasswordActivity.handler.sendEmptyMessage(1);
				}
			}
			else {
				changePasswordActivity.handler.sendEmptyMessage(1);
			}
		}
	}
}
