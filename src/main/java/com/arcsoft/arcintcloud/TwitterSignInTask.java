/*
 * Runs the web sign-in for a TwitterAccount. start checks the account state and launches a
 * RequestTokenTask. handleResult then either loads the authorize page in the supplied WebView or
 * ends with the error. cleanup frees the account's single sign-in slot. releaseWebView detaches
 * the WebView client and drops the reference, after which cancel no longer completes the task.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

final class TwitterSignInTask extends BaseTask {

	final TwitterAccount account;
	private WebView webView;
	/**
	 * cancel aborts this request under this task's lock.
	 */
	HttpUriRequest request;
	String verifierValue;
	String redirectUrl;

	TwitterSignInTask(TwitterAccount account, WebView webView) {
		super();
		this.account = account;
		this.webView = webView;
	}

	/**
	 * Reads the whole body as text in the platform default charset, joining lines without their
	 * line breaks. A response with no entity gives an empty string.
	 */
	static String readResponseBody(HttpResponse hr) throws IOException {
		String result = new String();
		BufferedReader reader = null;
		try {
			HttpEntity entity = hr.getEntity();
			if (entity == null) {
				return result;
			}

			StringBuilder text = new StringBuilder();
			InputStreamReader stream = new InputStreamReader(
					entity.getContent());
			reader = new BufferedReader(stream);
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				text.append(line);
			}
			reader.close();

			result = text.toString();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	final void releaseWebView() {
		if (this.webView != null) {
			this.webView.setWebViewClient(null);
			this.webView = null;
		}
	}

	public final void start() {
		if (this.webView == null) {
			this.error = ErrorCode.kErrCode_Parameter;
			this.complete();
			return;
		}

		// An existing access token means the account is already signed in. A second live task is
		// refused with kErrCode_SignIn_NoMore.
		if (this.account.accessToken != null) {
			this.error = ErrorCode.kErrCode_SignIn_AlreadySigned;

			this.complete();
		} else if (this.account.signInTask == null) {
			// Claims the account's one sign-in slot before the request-token call.
			this.account.signInTask = this;
			this.account.accessToken = null;
			this.redirectUrl = null;
			String[] params;

			params = new String[0];
			HttpUtil.executeAsync(new RequestTokenTask(this), params);
		} else {
			this.error = ErrorCode.kErrCode_SignIn_NoMore;
			this.complete();
		}
	}

	protected final void handleResult(ErrorCode result) {
		if (result == ErrorCode.kErrCode_Succeed) {
			// With a request token in hand, open the authorize page; TwitterOAuthWebViewClient handles
			// the redirect.
			this.webView.setWebViewClient(new TwitterOAuthWebViewClient(this));
			this.webView.loadUrl(this.account.getAuthorizeUrl());
		} else {
			this.releaseWebView();

			this.error = result;
			this.complete();
		}
	}

	/**
	 * Only a task still holding its WebView is completed here, so a second cancel does not
	 * complete it again. Any in-flight request is aborted either way.
	 */
	public final void cancel() {
		if (this.webView != null) {
			this.releaseWebView();
			this.error = ErrorCode.kErrCode_Async_Cancelled;
			this.complete();
		}
		synchronized (this) {
			if (this.request != null) {
				this.request.abort();
			}
		}
	}

	protected final void cleanup() {
		// The slot is cleared only when this task owns it, so a refused task cannot free another
		// task's slot.
		if (this.account.signInTask == this) {
			this.account.signInTask = null;
		}
		this.releaseWebView();
	}
}
