package com.norvinex.adUnitJAR.sdkimpl;

import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;
import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.norvinex.appbooster.jar.af_Log;

public class DefaultAFAdSDKDelegate implements AFAdSDKEventsDelegate {
	private static String CLASS_TAG = "DefaultAFAdSDKDelegate";
	@Override
	public void onAdsLoaded() {
		// Enlisted ads have been loaded from network/cache and are now available
		af_Log.d(CLASS_TAG, "ads loaded");
	}
	
	@Override
	public void onInStreamAdAvailable() {
		// At least one in-stream ad is available following your request
		af_Log.i(CLASS_TAG, "At least one in-stream ad is available following your request");
	}
	
	@Override
	public void onModalAdAvailable() {
		// At least one modal ad is available following your request
		af_Log.i(CLASS_TAG, "At least one modal ad is available following your request");
	}
	
	@Override
	public void onModalAdFailedToDisplay(AFAdSDKError error) {
		// Modal ads cannot be displayed right now, here is why
	}
	
	@Override
	public void onModalAdDisplayed() {
		// Modal is being displayed to the user - depending on SDK impl, it may not show instantly !
		af_Log.d(CLASS_TAG, "adSdk.isModalAdDisplayingNowset to " + AFSDKFactory.getAFAdSDK().isModalAdDisplayingNow());
	}

	@Override
	public void onModalAdPreDisplay() {
		// Modal did load and is about to be displayed - now the time to jam incoming open requests
	
	}

	@Override
	public void onModalAdPreDismiss() {
		// Modal is being dismissed - might be already or soon no more depending on implementation. A modal sits in front of the UI.
		
	}
	
	@Override
	public void onModalAdDismissed() {
		// The modal has been dismissed
		af_Log.d(CLASS_TAG, "adSdk.isModalAdDisplayingNowset to " + AFSDKFactory.getAFAdSDK().isModalAdDisplayingNow());
	}
	
	@Override
	public void onAdUnitInitialized() {
		// ad unit lib initialized okay. SDK may or may not be up and running.
		af_Log.d(CLASS_TAG, "ad unit initialized");
	}
	
	@Override
	public void onEngageSDKInitialized() {
		// ad unit LIB is up, SDK is Ready. An ad network may NOT be up though.
		af_Log.d(CLASS_TAG, "SDK initialized");
	}
}
