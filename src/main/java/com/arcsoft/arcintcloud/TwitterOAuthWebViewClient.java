/*
 * Drives the OAuth authorization page in a WebView. Navigation to the callback prefix is
 * intercepted: a missing token finishes the owner as sign-in cancelled, and otherwise the token
 * and verifier are stored on the account and a TwitterAccessTokenTask is started. A load error
 * releases the WebView and finishes with the network error once. Page start and finish are
 * forwarded to the owner's callback as kErrCode_Event with codes 1 and 2.
 */
package com.arcsoft.arcintcloud;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

final class TwitterOAuthWebViewClient extends WebViewClient {
		TwitterOAuthWebViewClient(TwitterSignInTask outer) {
			this.owner = outer;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// handled is set only by onReceivedError. After a load error every URL loads normally
			// and nothing more is intercepted.
			if (this.handled) return false;

			if (url.startsWith("http://www.oauth-callback.example/")) {
				// Skips the prefix and one more character, so
				// ".../?oauth_token=abc&oauth_verifier=xyz" becomes
				// "oauth_token=abc&oauth_verifier=xyz".
				String path = url.substring("http://www.oauth-callback.example/".length() + 1);
				HashMap<String, String> paramMap = TwitterAccount.parseQuery(path);
				String token = paramMap.get("oauth_token");
				String verifier = paramMap.get("oauth_verifier");
				if ((token == null) || (token.length() <= 0)) {
					// 用户在App授权界面单击取消键
					owner.error = ErrorCode.kErrCode_SignIn_Cancelled;
					owner.finish();
				}
				else {
					// 用户在App授权界面单击授权键
					this.owner.account.requestToken = token;
					this.owner.account.verifier = verifier;
					this.owner.error = ErrorCode.kErrCode_Succeed;
					TwitterAccessTokenTask task = new TwitterAccessTokenTask(this.owner);
					HttpUtil.executeAsync(task);
				}

				// Returning true keeps the WebView from loading the callback URL.
				return true;
			}

			return false;
		}

		@Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (this.handled) return;

			// Set first so repeated error callbacks finish the owner only once.
			this.handled = true;
			this.owner.releaseWebView();

			// 网络错误
			this.owner.error = ErrorCode.kErrCode_SignIn_NetIO;
			this.owner.finish();
		}

		@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (null != owner.callback) {
				owner.callback.onComplete(new Object[] {
					1, view, url, favicon
				}, ErrorCode.kErrCode_Event);
			}
		}

		@Override public void onPageFinished(WebView view, String url) {
			if (null != owner.callback) {
				owner.callback.onComplete(new Object[] {
					2, view, url
				}, ErrorCode.kErrCode_Event);
			}
		}

		boolean handled = false;
		final TwitterSignInTask owner;
	}
