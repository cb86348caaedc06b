/*
 * Drives WebActivity's progressBar around page loads and keeps link navigation inside the same
 * WebView; each callback skips the bar when it is null.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {

	final WebActivity activity;
	
	WebPageClient(WebActivity activity) {
		this.activity = activity;
	}

	public final void onPageFinished(WebView view, String url) {
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(100);
			activity.progressBar.setVisibility(View.GONE);
		}
		super.onPageFinished(view, url);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(0);
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		super.onPageStarted(view, url, favicon);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		if (view != null) {
			view.loadUrl(url);
		}
		// Returning true stops WebView's own handling, so the URL loads only through the loadUrl
		// call above; with a null view nothing loads.
		return true;
	}
}
