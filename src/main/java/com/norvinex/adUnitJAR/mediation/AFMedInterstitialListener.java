package com.norvinex.adUnitJAR.mediation;

import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;

/**
 * Events for the app. A failure may arrive once for each skipped network before a later network
 * loads.
 */
public interface AFMedInterstitialListener {

	void interstitialDidLoadAd(AFMedInterstitial interstitial);   // succès de tout, on a la pub
	void interstitialDidFailToLoadAd(AFMedInterstitial interstitial, AFAdSDKError error);
	void interstitialDidAppear(AFMedInterstitial interstitial);   // vue apparue
	void interstitialWillAppear(AFMedInterstitial interstitial);  // events d'une vue
	void interstitialDidDisappear(AFMedInterstitial interstitial);
	void interstitialWillDisappear(AFMedInterstitial interstitial);
	void interstitialDidExpire(AFMedInterstitial interstitial);
	/**
	 * Called on the UI thread before each network is requested.
	 */
	void interstitialDidChangeNetwork(AFMedInterstitial interstitial, String network);  // callback au changement de réseau
	
}
