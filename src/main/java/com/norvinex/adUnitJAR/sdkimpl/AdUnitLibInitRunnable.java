/*
 * Runs on its own thread to set up the ad-unit library. It resolves a device identifier, builds
 * the download URL, and starts the library-init network task with that URL. It then keeps the
 * thread alive in a message loop.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import android.os.Looper;

import com.norvinex.adUnitJAR.utils.AFAdSDKMsgs;
import com.norvinex.adUnitJAR.utils.AFNetwork;
import com.norvinex.appbooster.jar.af_AdvertisingIdClient;
import com.norvinex.appbooster.jar.af_Log;

class AdUnitLibInitRunnable implements Runnable {
	final DefaultAFAdSDK sdk;
	private final DefaultAFAdSDK taskSdk;

	AdUnitLibInitRunnable(DefaultAFAdSDK sdk, DefaultAFAdSDK taskSdk) {
		this.sdk = sdk;
		this.taskSdk = taskSdk;
	}

	@Override
	public void run() {
		af_AdvertisingIdClient.AdInfo adInfo;
		// Gives this background thread a Looper so the task started below is created on a thread
		// with a message queue.
		Looper.prepare();
		// retrieve Advertising ID
		try {
			adInfo = af_AdvertisingIdClient.getAdvertisingIdInfo(sdk.mContext);
			sdk.mDeviceUUID = adInfo.getId();
		}		
		catch (Exception e) {
			af_Log.v("DefaultAFAdSDK","Exception using af_AdvertisingIdClient: "
					+ e.toString());
			// Any failure getting the advertising ID falls back to the SDK's own device UUID, so
			// mDeviceUUID is set on both paths.
			sdk.mDeviceUUID = sdk.getDeviceUUID();
		}
		// The URL is built only after mDeviceUUID has been assigned on either path.
		sdk.downloadURL = sdk.generateURL();
		af_Log.d("DefaultAFAdSDK", AFAdSDKMsgs.AFSDKMsgInitializingAdUnitLib.getDescription() + " from " + sdk.downloadURL);
		new AFNetwork.LibInitAsyncTask(this.taskSdk, sdk.mContext).execute(sdk.downloadURL);
		// Blocks here processing messages; nothing after this runs until the looper quits.
		Looper.loop();

	}

}
