/*
 * Mirrors page loading into WebActivity: the load progress, from 0 to 100, goes to progressBar
 * when it exists, and each page title received becomes the action bar title.
 */
package com.arcsoft.perfect365;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeListener extends WebChromeClient {

	final WebActivity activity;
	
	WebChromeListener(WebActivity activity) {
		this.activity = activity;
	}

	public final void onProgressChanged(WebView view, int progress) {
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(progress);
		}
		super.onProgressChanged(view, progress);
	}

	public final void onReceivedTitle(WebView view, String title) {
		activity.setActionBarTitle(title);
		super.onReceivedTitle(view, title);
	}
}
