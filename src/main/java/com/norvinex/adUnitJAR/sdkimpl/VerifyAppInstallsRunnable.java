/*
 * Runnable that runs the SDK's app-install verification on whatever thread executes it.
 */
package com.norvinex.adUnitJAR.sdkimpl;

class VerifyAppInstallsRunnable implements Runnable{
	final DefaultAFAdSDK sdk;
	
	VerifyAppInstallsRunnable(DefaultAFAdSDK sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public void run() {
		sdk.verifyAppInstalls();	
	}
}
