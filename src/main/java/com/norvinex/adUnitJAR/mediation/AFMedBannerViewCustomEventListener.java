package com.norvinex.adUnitJAR.mediation;

import android.view.View;

import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;

/**
 * Callbacks from an adapter to the banner view. Load, failure and overlay calls from an adapter
 * that is no longer current are ignored. Overlay begin stops automatic refresh, and overlay end
 * triggers an immediate reload. The view passed to didLoadAd is added to the hierarchy on the UI
 * thread.
 */
public interface AFMedBannerViewCustomEventListener
{
	/**
	 * Method to call after a banner ad is clicked and more content should be displayed. No information is passed about the size of the ad content.
	 * 
	 * @param event The custom event that triggered the delegate call
	 */
	void bannerViewCustomEventBeginOverlayPresentation(AFMedBannerViewCustomEvent event);

	/**
	 * Method to call after a banner ad is clicked has finished displaying more content and returns to your app.
	 * 
	 * @param event The custom event that triggered the delegate call
	 */
	void bannerViewCustomEventEndOverlayPresentation(AFMedBannerViewCustomEvent event);

	/**
	 * Called when mediation needs common information related to the banner.
	 * 
	 * @param event The custom event that triggered the delegate call
	 * @return {@see AFMedInfo} containing desired information for the banner
	 */
	AFMedInfo bannerViewCustomEventInformation(AFMedBannerViewCustomEvent event);

	/**
	 * Method to call when a user input results in url loading that will exit the application.
	 * 
	 * @param event The custom event that triggered the delegate call
	 */
	void bannerViewCustomEventWillLeaveApplication(AFMedBannerViewCustomEvent event);

	/**
	 * This delegate method is called by any custom events to determine if they should perform refresh related actions.
	 * 
	 * @return true if ad should refresh, false otherwise
	 */
	boolean bannerViewIsRefreshingAutomatically();

	/**
	 * Method to call if the banner has finished loading, but could not be shown because of an error or no ad was available.
	 * 
	 * @param event The custom event that triggered the delegate call
	 * @param errorCode error code describing the ad load failure
	 */
	void didFailToLoadAdWithError(AFMedBannerViewCustomEvent event, AFAdSDKError errorCode);

	/**
	 * Method to call after a banner has finished loading and can be shown in your app.
	 * 
	 * @param event The custom event that triggered the delegate call
	 * @param adapterView The view of the banner returned by the custom event instance. Must be a non-null object.
	 */
	void didLoadAd(AFMedBannerViewCustomEvent event, View adapterView);
}
