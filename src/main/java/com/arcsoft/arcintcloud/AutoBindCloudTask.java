/*
 * Builds an AutoBindCloudAccount server request from an authenticated CloudStorage plus device
 * model, serial and OS version, and hands the reply to AutoBindCallback, which fills this task's
 * error and result. A null or unauthenticated storage sets kErrCode_Parameter and leaves task
 * null, so start() completes at once and cancel() does nothing.
 */
package com.arcsoft.arcintcloud;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

final class AutoBindCloudTask extends BaseTask
{
	public AutoBindCloudTask(Context context, CloudAccountStore store, CloudStorage storage) {
		if (storage == null || !storage.isAuthenticated()) {
			error = ErrorCode.kErrCode_Parameter;
			return;
		}
		
		String deviceModel = Build.MODEL;
		String deviceSn = Build.SERIAL;
		String osVersion = Build.VERSION.RELEASE;
		
		JSONObject jobj = new JSONObject();
		HttpUtil.putEncoded(jobj, "userid", storage.getSessionKey());
		HttpUtil.putEncoded(jobj, "type", storage.getProviderName());
		// The storage's serialized form is sent as the provider token.
		HttpUtil.putEncoded(jobj, "token", storage.serialize());
		HttpUtil.putEncoded(jobj, "devicetype", "Android");
		HttpUtil.putEncoded(jobj, "devicemodel", deviceModel);
		HttpUtil.putEncoded(jobj, "deviceid", deviceSn);
		HttpUtil.putEncoded(jobj, "osversion", osVersion);

		task = HttpUtil.createRequest(store, "AutoBindCloudAccount", jobj);
		task.setCallback(new AutoBindCallback(this, context, store));
	}
		
	@Override
	protected final void start() {
		// Relies on error still holding kErrCode_Succeed whenever the constructor did not reject
		// the storage.
		if (error != ErrorCode.kErrCode_Succeed) {
			complete();
		} else {
			task.begin();
		}
	}

	@Override
	protected final void cancel() {
		// task is null when the constructor rejected the storage.
		if (task != null) {
			task.stop();
		}
	}
	
	private BaseTask task;
}
