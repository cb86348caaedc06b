/*
 * Ends the owner's refresh once the WebView reports 100 percent load progress; it ignores every
 * lower value.
 */
package com.arcsoft.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient 
extends WebChromeClient {
	final PullToRefreshWebView owner;

	ProgressChromeClient(final PullToRefreshWebView pullToRefreshWebView) {
		owner = pullToRefreshWebView;
	}

	public final void onProgressChanged(final WebView webview, int progress) {
		if (progress == 100)
			owner.onRefreshComplete();
	}
}
