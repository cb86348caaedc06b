/*
 * Runnable that sends pending ad events and then pending missed opportunities through the SDK, in
 * that order.
 */
package com.norvinex.adUnitJAR.sdkimpl;

class PublishEventsRunnable implements Runnable {
	final DefaultAFAdSDK sdk;

	PublishEventsRunnable(DefaultAFAdSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void run() {
		sdk.publishEvents();
		sdk.publishMissedOpportunities();
	}
	
	

}
