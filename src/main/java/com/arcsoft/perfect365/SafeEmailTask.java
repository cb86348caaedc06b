/*
 * Runs the email request off the UI thread and reports its outcome to the activity's handler as a
 * code: 0 when the reply's rc is 0, 153 when the reply equals UserManager.errorKey, and 1 for a
 * blank reply, unparsable JSON, a missing rc or any nonzero rc. These are the same three codes
 * SafeEmailHandler acts on.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.os.AsyncTask;

import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class SafeEmailTask extends AsyncTask<Void, Void, Void> {

	final SafeEmailActivity activity;
	Context context;
	
	public SafeEmailTask(
			final SafeEmailActivity candidate, 
			final Context parentContext) {
		activity = candidate;
		context = parentContext;
	}

	private Void requestSafeEmail() {
		this.activity.response = this.activity.sendEmailRequest();
		if (BitmapUtils.isBlank(this.activity.response)) {
			this.activity.handler.sendEmptyMessage(1);
		} else if (UserManager.errorKey.equalsIgnoreCase(this.activity.response)) {
			this.activity.handler.sendEmptyMessage(153);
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
					String rcString = "rc-------" + rc;
					MakeupApp.checkFlagN();
					// Any nonzero rc collapses to 1, unlike RegisterResponseCallback, which
					// forwards rc unchanged.
					if (rc == 0) {
						this.activity.handler.sendEmptyMessage(0);
					} else {
						this.activity.handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					this.activity.handler.sendEmptyMessage(1);
				}
			} else
				this.activity.handler.sendEmptyMessage(1);

		}
		
		return null;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		return this.requestSafeEmail();
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
