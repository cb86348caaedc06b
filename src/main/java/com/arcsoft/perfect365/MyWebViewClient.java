/*
 * Drives page loading in MyWebView for a sign-in flow. Every navigation stays inside the view with
 * the progress bar shown. When a page starts with a code= or oauth_verifier= parameter, its URL is
 * returned to the caller as result data and the screen closes.
 */
package com.arcsoft.perfect365;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MyWebViewClient extends WebViewClient {
	
	final MyWebView webView;
	
	MyWebViewClient(MyWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		String message = "url===" + url;
		MakeupApp.checkFlagN();
		// A plain substring match anywhere in the URL, so a redirect ending in ?code=abc returns
		// RESULT_OK with that URI as the intent data.
		if (url.contains("code=") || url.contains("oauth_verifier=")) {
			Intent intent = new Intent();
			intent.setData(Uri.parse(url));
			webView.setResult(Activity.RESULT_OK, intent);
			webView.finish();
		} else {
			webView.progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		webView.progressBar.setVisibility(View.VISIBLE);
		// A request for the fixed authorize address is swapped for the screen's own url field.
		// Returning true tells the WebView that the app has handled the load itself.
		view.loadUrl("https://api.twitter.com/oauth/authorize".equalsIgnoreCase(url) ? webView.url : url);
		return true;
	}
}
