/*
 * Registers the device for GCM push messages when the Google services framework package is
 * installed. A device with no registration id asks GCM for one; a device that has an id which the
 * app server has not recorded starts an UnregisterTask, which retries the server registration in
 * the background and drops the GCM registration if that fails. The running task is kept in a
 * static field that the task clears when it finishes.
 */
package com.arcsoft.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.arcsoft.tool.BitmapUtils;
import com.google.android.gcm.GCMRegistrar;

public final class PushRegistrar
{
	static AsyncTask<Void, Void, Void> task; 
	public static String registrationId = null;
	
	public static void register(Context context)
	{
		if (isGoogleServicesInstalled(context))
		{
	        registrationId = GCMRegistrar.getRegistrationId(context);
	        if (BitmapUtils.isBlank(registrationId))
	        {
	            // Not registered with GCM yet.
	            GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
	        }
	        else
	        {
	            // Device is already registered on GCM, check server.
	            if (!GCMRegistrar.isRegisteredOnServer(context))
	            {
		            task = new UnregisterTask(context);
		            task.execute(null, null, null);
	            }
	        }
		}
	}

	/**
	 * Needs API level 8 or higher and the "com.google.android.gsf" package; a missing package
	 * gives false through the caught exception.
	 */
	private static boolean isGoogleServicesInstalled(Context context)
	{
		boolean result = false;
		if (Build.VERSION.SDK_INT >= 8)
		{
			PackageManager manager = context.getPackageManager();
			try
			{
				manager.getPackageInfo("com.google.android.gsf", 0);
				result = true;
			}
			catch (PackageManager.NameNotFoundException e) {}
		}
		
		return result;
	}
}
