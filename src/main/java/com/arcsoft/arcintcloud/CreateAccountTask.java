/*
 * Registers a new account by sending one "CreateAccount" request that carries the user's email,
 * name and password together with device details read from Build. The constructor builds that
 * request as an inner task and binds its reply to an AccountLoginCallback holding this task, the
 * client and the email. start and cancel only pass through to the inner task.
 */
package com.arcsoft.arcintcloud;

import android.os.Build;

import org.json.JSONObject;

final class CreateAccountTask extends BaseTask
{
	private BaseTask task;
	
	public CreateAccountTask(CloudAccountStore client, String strEmail, String strPassword
			, String firstName, String lastName)
	{
		String strDeviceType = Build.MODEL;
		String strDeviceID = Build.SERIAL;                
		String strOsVersion = Build.VERSION.RELEASE;	

		JSONObject params = new JSONObject();
		HttpUtil.putEncoded(params, "email", strEmail);
		HttpUtil.putEncoded(params, "firstname", firstName);
		HttpUtil.putEncoded(params, "lastname", lastName);
		HttpUtil.putEncoded(params, "password", strPassword);
		HttpUtil.putEncoded(params, "devicetype", "Android");
		HttpUtil.putEncoded(params, "devicemodel", strDeviceType);
		HttpUtil.putEncoded(params, "deviceid", strDeviceID);        	        	
		HttpUtil.putEncoded(params, "osversion", strOsVersion);
		
		task = HttpUtil.createRequest(client, 
				"CreateAccount", params);
		task.setCallback(new AccountLoginCallback(this, client, strEmail));
	}
	
	@Override
	protected final void start()
	{
		task.begin();
	}
	
	@Override
	protected final void cancel()
	{
		task.stop();
	}

}
