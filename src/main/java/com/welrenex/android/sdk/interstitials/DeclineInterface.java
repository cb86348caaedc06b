/*
 * Gives the ad page's JavaScript an onDecline call, registered as "Android" by InterstitialAd,
 * which reports a user decline and closes the ad.
 */
package com.welrenex.android.sdk.interstitials;

import android.webkit.JavascriptInterface;

class DeclineInterface {
	final InterstitialAd ad;

	DeclineInterface(InterstitialAd ad) {
		this.ad = ad;
	}

	@JavascriptInterface
	public void onDecline() {
		InterstitialUtil.sendAdStatus(ad.getApplicationContext(), true, "User Declined ad");
		ad.finish();
	}
}
