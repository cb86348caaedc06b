/*
 * Callbacks for image downloads that in-stream ads wait on, matched to ads by app id. A failure
 * returns the ad to the matching pool. A success marks the ad displayed, hands its icon and first
 * screenshot to every active sashimi view showing that app, then lets the SDK handle missed
 * opportunities.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import android.graphics.Bitmap;

import com.norvinex.adUnitJAR.adUnit.AFImageRequest;
import com.norvinex.adUnitJAR.adUnit.AFImageRequestEvents;
import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView;
import com.norvinex.appbooster.jar.af_Log;

class InStreamAdImageRequestEvents implements AFImageRequestEvents {
	final DefaultAFAdSDK sdk;
	
	InStreamAdImageRequestEvents(DefaultAFAdSDK sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public void onImageRequestFailure(AFImageRequest request) {
		synchronized(this) {
			long requestAppId = request.getAdAppId();
			// imageRequests is keyed by the app id as a decimal string (42 becomes "42"); results
			// for untracked requests are ignored.
			if(sdk.imageRequests.containsKey((Long.valueOf(requestAppId).toString()))) {
				int count = sdk.adsWaitingOnImage.size();
				// The size is read once, which is safe only because each branch that removes an ad
				// leaves the loop right away.
				for(int i=0; i < count; i++) {
					Ad ad = sdk.adsWaitingOnImage.get(i);
					if(ad.getApp().getId() == request.getAdAppId()) {
						af_Log.d("DefaultAFAdSDK", "failed to download image for in-stream ad");
						sdk.adsWaitingOnImage.remove(ad);
						sdk.imageRequests.remove((Long.valueOf(requestAppId).toString()));
						// The ad goes back to matchingInStreamAds, so a failed image download puts
						// it back among the matching ads.
						sdk.matchingInStreamAds.add(ad);
						return;
					}
				}
			}
		}
	}
	@Override
	public void onImageRequestSuccess(AFImageRequest request) {
		synchronized(this) {
			long requestAppId = request.getAdAppId();
			if(sdk.imageRequests.containsKey((Long.valueOf(requestAppId).toString()))) {
				int count = sdk.adsWaitingOnImage.size();
				for(int i=0; i < count; i++) {
					Ad ad = sdk.adsWaitingOnImage.get(i);
					if(ad.getApp().getId() == request.getAdAppId()) {
						af_Log.d("DefaultAFAdSDK", "image successfully downloaded for ad");
						sdk.adsWaitingOnImage.remove(ad);
						af_Log.d("DefaultAFAdSDK", "in-stream ad ready for app " + ad.getApp().getDisplayableTitle());
						sdk.displayedInStreamAds.add(ad);
						int sashimiCount = sdk.activeSashimiViews.size();
						for(int j=0; j < sashimiCount; j++) {
							AFAdSDKSashimiView sashimiView = sdk.activeSashimiViews.get(j); 
							// More than one view can show the same app, so every matching view
							// gets the assets, not just the first.
							if(sashimiView.getAdAppId() == request.getAdAppId()) {
								Bitmap iconBitmap = sdk.getAdImageBitmap(ad, ad.getApp().getIconURL());
								// Only the first screenshot URL is used.
								Bitmap screenshotBitmap = sdk.getAdImageBitmap(ad, ad.getApp().getScreenShotURLs().get(0));
								af_Log.d("DefaultAFAdSDK", "supply assets to ad for app " + ad.getApp().getDisplayableTitle());
								sashimiView.onAssetsReceived(iconBitmap, screenshotBitmap);

							}
						}
						// Called once per successful ad, after all matching views have their
						// assets.
						sdk.handleMissedOpportunitiesWithResult(true, "onImageRequestSuccess");
						break;
					}
				}
			}
		}
	}
	
}
