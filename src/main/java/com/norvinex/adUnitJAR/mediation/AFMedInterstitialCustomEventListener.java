/*
 * Callbacks an adapter uses to report load success or failure, appearing, disappearing, expiry,
 * taps and leaving the app. interstitialCustomEventInformation is a query that returns targeting
 * details. AFMedInterstitial acts on an event only when it comes from the adapter currently being
 * tried.
 */
package com.norvinex.adUnitJAR.mediation;

import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;

public interface AFMedInterstitialCustomEventListener {

	void interstitialCustomEventDidAppear(AFMedInterstitialCustomEvent interstitialCustomEvent);
	void interstitialCustomEventWillAppear(AFMedInterstitialCustomEvent interstitialCustomEvent);
	void interstitialCustomEventDidDisappear(AFMedInterstitialCustomEvent interstitialCustomEvent);
	void interstitialCustomEventWillDisappear(AFMedInterstitialCustomEvent interstitialCustomEvent);
	void interstitialCustomEventDidExpire(AFMedInterstitialCustomEvent interstitialCustomEvent);
	void interstitialCustomEventDidReceiveTapEvent(AFMedInterstitialCustomEvent interstitialCustomEvent);
	AFMedInfo interstitialCustomEventInformation(AFMedInterstitialCustomEvent interstitialCustomEvent);
	void interstitialCustomEventWillLeaveApplication(AFMedInterstitialCustomEvent interstitialCustomEvent);
	void didLoadAd(AFMedInterstitialCustomEvent interstitialCustomEvent);
	void didFailToLoadAdWithError(AFMedInterstitialCustomEvent interstitialCustomEvent, AFAdSDKError error);
	
}
