/*
 * Runs the interactive Live sign-in for a SkyDriveAccount. start loads the OAuth authorize page in
 * a WebView. LiveAuthWebViewClient catches the redirect and passes the code on, and
 * AccessTokenTask then LiveProfileFetchTask fill the token and user fields. The last step copies
 * those fields into the session. session.mLoginView marks the single sign-in in progress, and
 * request holds the HTTP call now running, so cancel can abort it.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import org.apache.http.client.methods.HttpUriRequest;

final class LiveAuthTask extends BaseTask
{
	String accessToken;
	String refreshToken;
	final SkyDriveAccount session;
	String userId;
	String userName;
    HttpUriRequest request;
	private WebView webView;

	LiveAuthTask(SkyDriveAccount session, WebView webView)
	{
		this.session = session;
		this.webView = webView;
	}

	/**
	 * Removing the client stops further page events from reaching a task that has finished or been
	 * cancelled.
	 */
	final void detachWebView() {
		if (webView != null) {
			webView.setWebViewClient(null);
			webView = null;
		}
	}

	@Override
	public final void start() {
		// Each rejected case sets error and falls through to finish. Only the accepted path
		// returns early and waits for the WebView.
		if (webView == null) {
			this.error = ErrorCode.kErrCode_Parameter;
		} else if (session.mRefreshToken != null) {
			this.error = ErrorCode.kErrCode_SignIn_AlreadySigned;
		} else if (session.mLoginView != null) {
			this.error = ErrorCode.kErrCode_SignIn_NoMore;
		} else {
			session.mLoginView = this;
			session.mAccessToken = null;
			userId = null;
			webView.setWebViewClient(new LiveAuthWebViewClient(this));
			// This redirect_uri must stay the same desktop URL that the token requests send and
			// that LiveAuthWebViewClient matches.
			webView.loadUrl("https://login.live.com/oauth20_authorize.srf?client_id=" + session.mAppKey + "&scope=wl.basic" + "+wl.offline_access" + "+wl.skydrive" + "+wl.photos" + "+wl.skydrive_update" + "+wl.contacts_skydrive" + "&response_type=code" + "&redirect_uri=https://login.live.com/oauth20_desktop.srf" + "&display=touch");
			return;
		}
		finish();
	}

    @Override
    public final void cancel() {
        // With the WebView still attached, the task is in its browser stage and finishes here. In
        // a later stage the running HTTP call is aborted, and the follow-up task reports the
        // outcome.
        if (webView != null) {
            detachWebView();
            this.error = ErrorCode.kErrCode_Async_Cancelled;
            finish();
        }
        synchronized (this) {
            if (request != null) {
                request.abort();
            }
        }
    }

	@Override
	protected final void onFinish() {
		// The marker is cleared only while it still points at this task, so one task never
		// releases another task's claim.
		if (session.mLoginView == this) {
			session.mLoginView = null;
		}
		detachWebView();
	}
}
