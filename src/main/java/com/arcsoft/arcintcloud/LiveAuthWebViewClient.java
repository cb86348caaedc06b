/*
 * Watches the sign-in WebView on behalf of LiveAuthTask. Page start and finish events go to the
 * task callback as kErrCode_Event, tagged 1 for started and 2 for finished. A load error ends the
 * sign-in with kErrCode_SignIn_NetIO. The redirect to the desktop URL supplies the code to
 * AccessTokenTask.
 */
package com.arcsoft.arcintcloud;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LiveAuthWebViewClient extends WebViewClient
{
	/**
	 * Once set, later errors are ignored and later URLs load normally. This keeps the sign-in from
	 * ending twice.
	 */
	boolean finished;
	final LiveAuthTask signIn;

	LiveAuthWebViewClient(LiveAuthTask signIn) {
		this.signIn = signIn;
	}

    @Override
	public final void onPageFinished(WebView view, String url) {
		if (signIn.callback != null) {
			signIn.callback.onComplete(new Object[] { 2, view, url }, ErrorCode.kErrCode_Event);
		}
	}

    @Override
	public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
		if (signIn.callback != null) {
			signIn.callback.onComplete(new Object[] { 1, view, url, bitmap }, ErrorCode.kErrCode_Event);
		}
	}

    @Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		if (!this.finished)
		{
			this.finished = true;
			signIn.detachWebView();
			signIn.error = ErrorCode.kErrCode_SignIn_NetIO;
			signIn.finish();
		}
	}

    @Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean ok;
		if (!this.finished && url.startsWith("https://login.live.com/oauth20_desktop.srf?")) {
			// The search for the code starts after the query prefix. For a redirect ending in
			// "?code=abc&lc=1", s skips the five characters of "code=" and e stops at the next
			// "&", which yields "abc".
			int t = url.indexOf("code=", "https://login.live.com/oauth20_desktop.srf?".length());
			this.finished = true;
			signIn.detachWebView();
			if (t >= 0) {
				int s = t + 5;
				int e = url.indexOf("&", s);
				if (e < 0) {
					e = url.length();
				}
				HttpUtil.executeAsync(new AccessTokenTask(signIn), new String[] { url.substring(s, e) });
			} else {
				signIn.error = ErrorCode.kErrCode_SignIn_Cancelled;
				signIn.finish();
			}
			// Returning true keeps the WebView from loading the redirect page itself.
			ok = true;
		} else {
			ok = false;
		}
		return ok;
	}
}
