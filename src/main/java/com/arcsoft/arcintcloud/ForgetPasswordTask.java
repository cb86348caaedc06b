/*
 * Sends a ForgetPassword request and lets ForgetPasswordCallback set the outcome, while start and
 * cancel forward to the inner request.
 */
package com.arcsoft.arcintcloud;

import org.json.JSONObject;

final class ForgetPasswordTask extends BaseTask
{
	public ForgetPasswordTask(CloudAccountStore store, String email) {
		JSONObject jobj = new JSONObject();
		// With a null email the request carries an empty parameter object.
		if (email != null) {
			HttpUtil.putEncoded(jobj, "email", email);
		}
		task = HttpUtil.createRequest(store, "ForgetPassword", jobj);
		task.setCallback(new ForgetPasswordCallback(this));
	}
		
	@Override
	protected final void start() {
		task.begin();
	}

	@Override
	protected final void cancel() {
		task.stop();
	}
	
	private BaseTask task;
}
