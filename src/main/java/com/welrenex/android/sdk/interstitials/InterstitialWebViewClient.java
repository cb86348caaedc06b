/*
 * Drives what InterstitialAd shows and where it navigates. Each page start is stored in
 * activity.currentUrl, which is saved across recreation, and passed to UrlTracker. Each page
 * finish reveals the WebView and hides the spinner. Load errors and SSL errors close the activity,
 * which fires nextIntent through its finish. Every link the page tries to follow goes to an
 * external app through ACTION_VIEW instead of loading in the WebView, and linkOpened is set, so
 * onResume closes the ad when the user comes back.
 */
package com.welrenex.android.sdk.interstitials;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welrenex.android.sdk.system.tracking.UrlTracker;

final class InterstitialWebViewClient extends WebViewClient {
	private InterstitialAd activity;
	private ProgressBar progressBar;
	
	InterstitialWebViewClient(InterstitialAd activity, ProgressBar progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.webView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.currentUrl = url;
        UrlTracker.trackUrl(activity.getApplicationContext(), url);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Any reported load error closes the ad instead of leaving an error page on screen.
		activity.finish();
	}
	
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	    handler.cancel(); // Do not load pages with invalid SSL certificates
	    // After the page is refused, closing the activity also fires nextIntent through
	    // InterstitialAd.finish.
	    activity.finish();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Set before the launch is tried; every failure branch below closes the activity anyway.
		activity.linkOpened = true;
		// Store links get the same ACTION_VIEW intent as other links; only the error message and
		// status differ when no app handles them.
		if(url != null && url.startsWith("market://")) {
			try {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(marketIntent);
		    } catch (ActivityNotFoundException e) {
	    		Toast.makeText(activity.getApplicationContext(), "An error occurred. Your device must have Google Play Store installed.", Toast.LENGTH_LONG).show();
	    		InterstitialUtil.sendAdStatus(activity.getApplicationContext(), false, "Ad displayed, but user did not have Google Play installed");
	    		activity.finish();
		    }
		} else if(url != null) {
	        try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
	    		Toast.makeText(activity.getApplicationContext(), "An error occurred. No app found to open link.", Toast.LENGTH_LONG).show();
	    		InterstitialUtil.sendAdStatus(activity.getApplicationContext(), false, "Ad displayed, but user did not have an app installed to handle the link");
	    		activity.finish();
			}
		} else {
    		Toast.makeText(activity.getApplicationContext(), "An error occurred. URL invalid.", Toast.LENGTH_LONG).show();
    		InterstitialUtil.sendAdStatus(activity.getApplicationContext(), false, "Ad displayed, but url was null.");
    		activity.finish();
		}
		// Returning true in every branch keeps the WebView from loading the link itself.
		return true;
	}
	
}
