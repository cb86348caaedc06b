/*
 * Hides the progress bar of the MyWebView screen once a page reports that it has fully loaded.
 */
package com.arcsoft.perfect365;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MyWebChromeClient extends WebChromeClient {
	
	final MyWebView webView;
	
	MyWebChromeClient(MyWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		String message = " onProgressChanged " + " progress = " + progress;
		MakeupApp.checkFlagN();
		// Progress runs from 0 to 100, and only the final value hides the bar; MyWebViewClient
		// shows it again when the next page starts.
		if (progress == 100) {
			webView.progressBar.setVisibility(View.GONE);
		}
	}
}
