/*
 * Fires when the global missed-opportunity timeout expires. It cancels and clears the SDK's timer
 * reference, then records one global missed opportunity.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import java.util.TimerTask;

class GlobalMissedOpportunityTimerTask extends TimerTask {
	final DefaultAFAdSDK sdk;
	
	GlobalMissedOpportunityTimerTask(DefaultAFAdSDK sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public void run() {
		// timeout interval has expired
		if(sdk.mGlobalMissedOpportunityTimer != null) { 
			sdk.mGlobalMissedOpportunityTimer.cancel();
			sdk.mGlobalMissedOpportunityTimer = null;
		}
		sdk.addGlobalMissedOpportunity();
	}
}
