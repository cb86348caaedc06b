/*
 * Reports the first queued app install to the callback web service, along with the device
 * advertising ID and a device-class tag. The tag is a form factor ("phone" or "tablet") joined to
 * a screen-density label with ";". On an "OK" reply the install moves from the sending queue to
 * the reported list (unless its package is already there), the queue is saved, and the sending
 * flag is cleared. Any other reply or no reply leaves the install queued and clears the flag so it
 * can be retried.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norvinex.adUnitJAR.utils.AFUtils;
import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.tools.af_Network;

public class sendAppInstallsAsyncTask  extends AsyncTask<Object, Void, Void>{
	final DefaultAFAdSDK sdk;
	
    public sendAppInstallsAsyncTask(DefaultAFAdSDK sdk){
        super();
    	this.sdk = sdk;
     
    }


    @Override
    protected Void doInBackground(Object... params) {
    	try{
    		// Determine screen size
    		String device = "phone";
    		// Determine Density
    		String density = "ldpi";
    		// Failures reading display metrics are ignored and the defaults "phone" and "ldpi" are
    		// kept.
    		try {
	    		WindowManager wm=(WindowManager) sdk.mContext.getSystemService(Context.WINDOW_SERVICE);
	    		if(wm != null){
	    			Display display= wm.getDefaultDisplay();
		    		if(display != null){
		    			DisplayMetrics  metrics = new DisplayMetrics();
		    			display.getMetrics(metrics);
		    			int densityDpi = metrics.densityDpi;
		    			// Only these exact densities change the label; any other value leaves it
		    			// at "ldpi".
		    			switch(densityDpi){
		    			case 120:
		    				density = "ldpi";
		    				break;
		    			case 160:
		    				density = "mdpi";
		    				break;
		    			case 240:
		    				density = "hdpi";
		    				break;
		    			case 213:
		    				density = "tv";
		    				break;
		    			case 320:
		    				density = "xhdpi";
		    				break;
		    			case 400:
		    				density = "400";
		    				break;
		    			case 480:
		    				density = "xxhdpi";
		    				break;
		    			case 640:
		    				density = "xxxhdpi";
		    				break;
		    			}
		    			
		    			// Screen diagonal in inches from pixels over dots per inch on each axis,
		    			// e.g. 1080x1920 at 480 dpi gives sqrt(2.25² + 4²) ≈ 4.59, so it stays
		    			// "phone".
		    			Double diagonal = Math.sqrt(Math.pow(metrics.widthPixels/metrics.xdpi,2) + Math.pow(metrics.heightPixels/metrics.ydpi,2)); 
		    			// A tablet needs at least a 6.5-inch diagonal and landscape ads being
		    			// allowed; otherwise the device stays "phone".
		    			if(diagonal >= 6.5
		    			&& AFUtils.areLandscapeAdsAllowed())
		    				device = "tablet";
		    		}
	    		}
    		} catch (Exception e) {
			}
    		
    		String urlStr = "";
			synchronized(this){
				
	    		// Returns without touching mIsSendingAppInstalls when nothing is queued.
	    		if(sdk.mSendingAppInstalls == null || sdk.mSendingAppInstalls.isEmpty())
	    	    	return null;

		        // Only index 0 is sent, so each run reports a single install.
		        urlStr = "http://callback.adnetwork.example/callback.php?source=appsfiresdk&auto=1&appid=" + sdk.mSendingAppInstalls.get(0).getAppId() + "&idfa=" + sdk.mDeviceUUID + "&d_n=" + device + ";" + density; 
			}
			af_Log.e("DefaultAFAdSDK","send app install to webservice");
			
			String responseStr = af_Network.getRequest(urlStr);
			if(responseStr != null && !responseStr.equals("OK")){
				af_Log.e("DefaultAFAdSDK","webservice responded: " + responseStr);
			}
			// Only an exact "OK" counts as success; a null response takes the retry branch.
			if(responseStr != null && responseStr.equals("OK"))
				synchronized(this){
					boolean appAlreadyReported = false;
					int index = 0;
					// Linear scan by package name so the same package is not added to the reported
					// list twice.
					while (appAlreadyReported == false && index < sdk.mReportedAppInstalls.size())
					{
						try
						{
							TrackedAppInstall tmpAppInstall = sdk.mReportedAppInstalls.get(index);
							if (tmpAppInstall.getAppPackageName().equals(sdk.mSendingAppInstalls.get(0).getAppPackageName()))
								appAlreadyReported = true;
						}
						catch(Exception ex)
						{
							//avoid unexpected exception
						}
						index++;
					}
					if (appAlreadyReported == false)
						sdk.mReportedAppInstalls.add(sdk.mSendingAppInstalls.get(0));
					// Removed from the sending queue even when already reported, so a duplicate
					// does not block the queue.
					sdk.mSendingAppInstalls.remove(0);
					// Saves the updated queues before the flag is cleared.
					sdk.saveEvents(); 
					sdk.mIsSendingAppInstalls = false;
					af_Log.e("DefaultAFAdSDK", "app installs sent successfully");
				}
			else {
				synchronized(this){
					// The install stays at the head of the queue, and the cleared flag lets a
					// later run retry it.
					sdk.mIsSendingAppInstalls = false;
					af_Log.e("DefaultAFAdSDK", "error sending app installs, will retry");
				}
			}
    	}
        catch(RuntimeException e){
        	af_Log.e("DefaultAFAdSDK", "exception publishing app install: " + e.toString());
        }
    	return null;
    }

}
