package com.norvinex.adUnitJAR.mediation;

import android.app.Activity;

import java.util.Map;

/**
 * Contract for a network adapter. Implementations need a public no-argument constructor because
 * the banner creates them by class name. Each request must end in didLoadAd or
 * didFailToLoadAdWithError; if neither arrives within the timeout, the banner moves on.
 */
public interface AFMedBannerViewCustomEvent
{
	/**
	 * Called to destroy the custom event.
	 */
	void destroy();

	/**
	 * Called to pause the custom event.
	 */
	void pause();

	/**
	 * Called to resume the custom event.
	 */
	void resume();

	/**
	 * Called when a new ad should be loaded. Implement this method to make the
	 * custom event request an ad from the network ad server. When it has a view
	 * to display(can be image added to an ImageView) (or has failed), the custom
	 * event must call {@see
	 * AFMedBannerViewCustomEventListener.didLoadAd:view} or
	 * {@see
	 * AFMedBannerViewCustomEventListener.didFailToLoadAdWithError:error} .
	 * In the extraSpecialInfo parameter you pass the specific data needed from
	 * the server to receive a banner view.
	 * 
	 * @param activity The activity hosting the ad.
	 * @param extraSpecialInfo The information needed to properly load the ad.
	 */
	void requestBannerViewWithSize(Activity activity, Map<String, String> extraSpecialInfo);

	/**
	 * Sets a listener for the AFMedBannerViewCustomEvent that will be used to
	 * inform the mediation banner view of the result of an ad request.
	 * 
	 * @param listener An instance of the AFMedBannerViewCustomEventListener which
	 *            will be called back.
	 */
	void setListener(AFMedBannerViewCustomEventListener listener);
}
