package com.norvinex.adUnitJAR.sdkimpl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.display.AFSushiView;

/**
 * Builds the full-screen modal view for an ad and attaches it on top of an Activity's content. The
 * view is stored in the SDK's mModalSushiView field. It passes the ad, its two bitmaps and the
 * display-event callbacks into the view. Since addContentView changes the view hierarchy, this
 * must run on the thread that owns the activity's views.
 */
class ModalSushiViewRunnable implements Runnable {
	final DefaultAFAdSDK sdk;
	private final Context context;
	private final Ad ad;
	private final Bitmap iconBitmap, finalBitmap;
	private final AFAdSDKPrivateAdDisplayEvents adDisplayEvents;
	
	ModalSushiViewRunnable(DefaultAFAdSDK sdk, Context context, Ad ad, Bitmap iconBitmap, Bitmap finalBitmap, AFAdSDKPrivateAdDisplayEvents adDisplayEvents) {
		this.sdk = sdk;
		this.context = context;
		this.ad = ad;
		this.iconBitmap = iconBitmap;
		this.finalBitmap = finalBitmap;
		this.adDisplayEvents = adDisplayEvents;
	}

	@Override
	public void run() {
		// Fills the parent in both directions; the bottom/center-horizontal gravity only matters
		// if the view ends up smaller.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		sdk.mModalSushiView = new AFSushiView(context, ad, iconBitmap, finalBitmap, adDisplayEvents);
		((Activity) context).addContentView(sdk.mModalSushiView, params);
	}
	
}
