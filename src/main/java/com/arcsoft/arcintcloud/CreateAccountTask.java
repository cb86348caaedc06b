package com.arcsoft.arcintcloud;

import android.os.Build;

import org.json.JSONObject;

/**
 * Sends a "CreateAccount" request with account and device details. AccountLoginCallback receives
 * the outcome for strEmail.
 */
final class CreateAccountTask extends BaseTask
{
	private BaseTask task;
	
	public CreateAccountTask(ApiClient2 client, String strEmail, String strPassword
			, String firstName, String lastName)
	{
		String strDeviceType = Build.MODEL;
		String strDeviceID = Build.SERIAL;                
		String strOsVersion = Build.VERSION.RELEASE;	

		JSONObject params = new JSONObject();
		CloudUtils.putEncoded(params, "email", strEmail);
		CloudUtils.putEncoded(params, "firstname", firstName);
		CloudUtils.putEncoded(params, "lastname", lastName);
		CloudUtils.putEncoded(params, "password", strPassword);
		CloudUtils.putEncoded(params, "devicetype", "Android");
		CloudUtils.putEncoded(params, "devicemodel", strDeviceType);
		CloudUtils.putEncoded(params, "deviceid", strDeviceID);        	        	
		CloudUtils.putEncoded(params, "osversion", strOsVersion);
		
		// The request is built here, so start and cancel just run or abort it.
		task = CloudUtils.createRequest(client, 
				"CreateAccount", params);
		task.setCallback(new AccountLoginCallback(this, client, strEmail));
	}
	
	@Override
	protected final void start()
	{
		task.execute();
	}
	
	@Override
	protected final void cancel()
	{
		task.abort();
	}

}
