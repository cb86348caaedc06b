/*
 * Timer task that asks the SDK to try an ad-unit download on each firing.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import java.util.TimerTask;

public class AdUnitDownloadTimerTask extends TimerTask {
	final DefaultAFAdSDK sdk;
	
	public AdUnitDownloadTimerTask(DefaultAFAdSDK sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public void run() {
		// Exceptions are caught here because one escaping run() would end the java.util.Timer
		// thread and its later tasks.
		try {
			sdk.tryAdUnitDownload();
		} catch (Exception e){
		}
	}
}
