package com.norvinex.adUnitJAR.mediation;

import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;

/**
 * This is the listener for AFMedBannerView events.
 */
public interface AFMedBannerViewListener
{
	/**
	 * Called when the banner view is presenting content like a webpage. It corresponds to an ad being tapped but doesn't present the end result - more
	 * information may be displayed afterwards depending on the network.
	 * 
	 * @param bannerView the banner view sending the event
	 */
	void bannerViewBeginOverlayPresentation(AFMedBannerView bannerView);

	/**
	 * Called when there is an ad change
	 * 
	 * @param bannerView the banner view sending the event
	 * @param advertiserName name of network currently showing an ad
	 */
	void bannerViewDidChangeNetwork(AFMedBannerView bannerView, String advertiserName);

	/**
	 * Called when an ad failed to load
	 * 
	 * @param bannerView the banner view sending the event
	 * @param errorCode code describing error that occurred while loading
	 */
	void bannerViewDidFailToLoadAd(AFMedBannerView bannerView, AFAdSDKError errorCode);

	/**
	 * Called when an ad has been loaded and is going to be displayed
	 * 
	 * @param bannerView the banner view sending the event
	 */
	void bannerViewDidLoadAd(AFMedBannerView bannerView);

	/**
	 * Called when an ad has finished displaying content and the user is back into your application. It typically happens after bannerViewBeginOverlayPresentation.
	 * 
	 * @param bannerView the banner view sending the event
	 */
	void bannerViewEndOverlayPresentation(AFMedBannerView bannerView);
}
