/*
 * Chooses one of three server calls depending on which credentials are non-null, and all three are
 * parsed by the same LoginCallback. Every request carries apponly=1. The email/password and
 * cloud-account requests also send device type, model, serial and OS version, while the
 * access-token restore sends only the token.
 */
package com.arcsoft.arcintcloud;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

final class LoginTask extends BaseTask
{
	public LoginTask(Context context, CloudAccountStore store, String email, String pwd, String at, String account, String cloudType, String cloudToken) {
		String deviceModel = Build.MODEL;
		String deviceSn = Build.SERIAL;
		String osVersion = Build.VERSION.RELEASE;
		
		JSONObject jobj = new JSONObject();
		HttpUtil.putEncoded(jobj, "apponly", "1");
		// The access token takes precedence. With at="x" and pwd="y", only RestoreUser is sent and
		// the password is ignored.
		if (at != null) {
			HttpUtil.putEncoded(jobj, "accesstoken", at);
			task = HttpUtil.createRequest(store, "RestoreUser", jobj);
		} else if (pwd != null) {
			HttpUtil.putEncoded(jobj, "email", email);
			HttpUtil.putEncoded(jobj, "password", pwd);
			HttpUtil.putEncoded(jobj, "devicetype", "Android");
			HttpUtil.putEncoded(jobj, "devicemodel", deviceModel);
			HttpUtil.putEncoded(jobj, "deviceid", deviceSn);
			HttpUtil.putEncoded(jobj, "osversion", osVersion);
			task = HttpUtil.createRequest(store, "Login", jobj);
		} else {
			HttpUtil.putEncoded(jobj, "userid", account);
			HttpUtil.putEncoded(jobj, "type", cloudType);
			HttpUtil.putEncoded(jobj, "token", cloudToken);
			HttpUtil.putEncoded(jobj, "devicetype", "Android");
			HttpUtil.putEncoded(jobj, "devicemodel", deviceModel);
			HttpUtil.putEncoded(jobj, "deviceid", deviceSn);
			HttpUtil.putEncoded(jobj, "osversion", osVersion);
			task = HttpUtil.createRequest(store, "CloudAccountLogin", jobj);
		}
		task.setCallback(new LoginCallback(this, context, store, email));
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
