/*
 * Follows the OAuth consent page in a WebView for a DriveWebSignInTask. Page starts and finishes
 * go to the session callback as event arrays tagged 1 and 2. The first localhost redirect or load
 * error detaches the web view, then either hands the code to AuthCodeTask or completes the session
 * with an error.
 */
package com.arcsoft.arcintcloud;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DriveOAuthWebViewClient extends WebViewClient {
	final DriveWebSignInTask session;

	DriveOAuthWebViewClient(DriveWebSignInTask session) {
		this.session = session;
	}

	/**
	 * Set once the redirect or a load error has been acted on, so the session completes at most
	 * once.
	 */
	boolean handled;

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (session.callback != null) {
			session.callback.onComplete(new Object[] { 2, view, url }, ErrorCode.kErrCode_Event);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (session.callback != null) {
			session.callback.onComplete(new Object[] { 1, view, url, favicon }, ErrorCode.kErrCode_Event);
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (!handled) {
			handled = true;
			// Detaching first stops any further callbacks from reaching this client.
			session.clearWebView();
			session.error = ErrorCode.kErrCode_SignIn_NetIO;
			session.complete();
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		final String PREFIX = "http://localhost";
		boolean result = false;

		if (!handled && url.startsWith(PREFIX)) {
			int begin = url.indexOf("code=", PREFIX.length());
			handled = true;
			session.clearWebView();

			if (begin >= 0) {
				begin += "code=".length();
				int end = url.indexOf("&", begin);

				if (end < 0) {
					end = url.length();
				}

				String authCode = url.substring(begin, end);

				HttpUtil.executeAsync(new AuthCodeTask(session), new String[] { authCode });
			} else {
				// A redirect without "code=" is reported as a cancelled sign-in.
				session.error = ErrorCode.kErrCode_SignIn_Cancelled;
				session.complete();
			}

			// Returning true keeps the WebView from loading the localhost redirect.
			result = true;
		}

		return result;
	}

}
