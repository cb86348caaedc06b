/*
 * Callbacks for image downloads that a modal ad needs before it can be shown, matched to waiting
 * ads by app id. On failure, or if display throws, the ad goes back to matchingModalAds and
 * failure is reported. The report goes to the single delegate, then to each delegate in the list,
 * then to the native layer when JNI features are on. On success the bitmaps come from the request
 * itself and the SDK is asked to show the modal ad.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import android.graphics.Bitmap;

import com.norvinex.adUnitJAR.adUnit.AFImageRequest;
import com.norvinex.adUnitJAR.adUnit.AFImageRequestEvents;
import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.sdk.AFAdSDK;
import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.norvinex.appbooster.jar.af_Log;

class ModalAdImageRequestEvents implements AFImageRequestEvents {
	final DefaultAFAdSDK sdk;
	
	ModalAdImageRequestEvents(DefaultAFAdSDK sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public void onImageRequestFailure(AFImageRequest request) {
		synchronized(this) {
			long requestAppId = request.getAdAppId();
			// Keys are the app id as a decimal string; results for requests not in the map are
			// ignored.
			if(sdk.imageRequests.containsKey((Long.valueOf(requestAppId).toString()))) {
				int count = sdk.adsWaitingOnImage.size();
				// The size is cached, but the loop exits (return or break) right after an ad is
				// removed, so the stale count is never used.
				for(int i=0; i < count; i++) {
					Ad ad = sdk.adsWaitingOnImage.get(i);
					if(ad.getApp().getId() == request.getAdAppId()) {
						af_Log.d("DefaultAFAdSDK", "failed to download image for modal ad, notify failure");
						sdk.adsWaitingOnImage.remove(ad);
						sdk.imageRequests.remove((Long.valueOf(requestAppId).toString()));
						sdk.matchingModalAds.add(ad);
						// A failed download is reported to delegates as the internet being
						// unreachable.
						AFAdSDK.AFAdSDKError error = AFAdSDK.AFAdSDKError.AFSDKErrorCodeInternetNotReachable;
						if(sdk.adEventsDelegate != null) {
							sdk.adEventsDelegate.onModalAdFailedToDisplay(error);	
						}
						// Both the single delegate and every listed delegate are told, in that
						// order.
						for (AFAdSDKEventsDelegate delegate : sdk.adEventsDelegateList) {
							delegate.onModalAdFailedToDisplay(error);
						}
						if(sdk.jniFeaturesEnabled) {
							afadunitnative.onSdkEvent(5);	
						}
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
						Bitmap iconBitmap;
						Bitmap screenshotBitmap;
						try {
							// Any exception here goes to the failure branch, including an empty
							// screenshot list at get(0) or a failure inside attemptModalAdDisplay.
							iconBitmap = request.getImageBitmapForUrl(ad.getApp().getIconURL());
							screenshotBitmap = request.getImageBitmapForUrl(ad.getApp().getScreenShotURLs().get(0));
							sdk.attemptModalAdDisplay(sdk.mContext, ad, iconBitmap, screenshotBitmap);
						} catch (Exception e) {
							af_Log.d("DefaultAFAdSDK", "failed to display modal ad, notify failure");
							// The failure path repeats the download-failure steps but reports a
							// display error instead.
							sdk.imageRequests.remove((Long.valueOf(requestAppId).toString()));
							sdk.matchingModalAds.add(ad);
							AFAdSDK.AFAdSDKError error = AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdDisplayError;
							if(sdk.adEventsDelegate != null) {
								sdk.adEventsDelegate.onModalAdFailedToDisplay(error);
							}
							for (AFAdSDKEventsDelegate delegate : sdk.adEventsDelegateList) {
								delegate.onModalAdFailedToDisplay(error);
							}
							if(sdk.jniFeaturesEnabled) {
								afadunitnative.onSdkEvent(5);
							}
						}
						break;
					}
				}
			}
		}
	}
	

}
