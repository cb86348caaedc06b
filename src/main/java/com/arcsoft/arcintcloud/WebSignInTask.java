/*
 * Runs Box OAuth sign-in inside a WebView. start checks that the provider is not already signed in
 * or busy, claims the provider's single sign-in slot and loads the authorization page with an
 * AuthWebViewClient bound to this task. ExchangeCodeTask, FetchUserTask and SignInListener then
 * write the token, user, error and result fields here and call complete. onFinish frees the slot
 * and detaches the WebView.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import org.apache.http.client.methods.HttpUriRequest;

final class WebSignInTask extends BaseTask {

	private WebView webView;
	
	final BoxProvider service;
	String cachedToken;
	/**
	 * The HTTP call in flight, set and cleared by the helper tasks so that cancel can abort it.
	 */
	HttpUriRequest request;
	String accessToken;
	String refreshToken;
	String userId;
	String userName;
	
	WebSignInTask(final BoxProvider service, final WebView webView) {
		this.service = service;
		this.webView = webView;
	}
	
	final void releaseWebView() {
		if (this.webView != null) {
			this.webView.setWebViewClient(null);
			this.webView = null;
		}
	}
	
	@Override
	public final void start() {
		// Each rejected case falls through to complete, so the listener gets the error without any
		// page being loaded.
		if (this.webView == null) {
			error = ErrorCode.kErrCode_Parameter;
			
		} else if (this.service.refreshToken != null) {
			error = ErrorCode.kErrCode_SignIn_AlreadySigned;
			
		} else {
			// Only one sign-in per provider may run at a time; a second one gets SignIn_NoMore.
			if (this.service.signInTask == null) {
				this.service.signInTask = this;
				this.service.authCode = null;
				this.userId = null;
				
				this.webView.setWebViewClient(new AuthWebViewClient(this, (byte) 0));
				
				// fill authentication URL
				final String[] keys = { "client_id", "redirect_uri", "response_type" };
				final String[] values = { this.service.appKey, "http://localhost", "code" };
				
				this.webView.loadUrl(
						"https://www.box.com/api/oauth2/authorize?"
								+ BoxProvider.buildFormBody(keys, values));
				
				return;
			} else {
				error = ErrorCode.kErrCode_SignIn_NoMore;
			}
		}
		
		this.complete();
	}
	
	@Override
	public final void cancel() {
		// Once the WebView has been released, cancel only aborts the pending request.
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

	@Override
	protected final void onFinish() {
		// Clears the slot only when it still belongs to this task, so a start that never claimed
		// it leaves another task's claim intact.
		if (this.service.signInTask == this) {
			this.service.signInTask = null;
		}
		
		this.releaseWebView();
		
	}

}
