/*
 * Drives an OAuth sign-in in a WebView for a FacebookAccount. start claims the session by setting
 * session.driver, attaches a LoginWebViewClient and loads the authorization dialog. That client
 * then finishes the task on error or refusal, or starts a ProfileFetchTask, which fills userId and
 * userName and finishes it. onFinish gives the session back and detaches the WebView.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import org.apache.http.client.methods.HttpUriRequest;

final class FacebookLogin extends BaseTask {
    final FacebookAccount session;

    private WebView webView;

    HttpUriRequest request;

    String userId;
    String userName;

    FacebookLogin(FacebookAccount session, WebView webView) {
        this.session = session;
        this.webView = webView;
    }

    final void releaseWebView() {
        if (null != webView) {
            webView.setWebViewClient(null);
            webView = null;
        }
    }

    /**
     * Only the branch that loads the dialog returns without finishing. A missing WebView, an
     * existing session code, or a session already driven by another login each finish at once with
     * their own error code.
     */
    @Override
    public final void start() {
        if (null == webView) {
            error = ErrorCode.kErrCode_Parameter;
        } else if (null != session.code) {
            error = ErrorCode.kErrCode_SignIn_AlreadySigned;
        } else if (null == session.driver) {
            session.driver = this;
            session.accessToken = null;
            userId = null;

            webView.setWebViewClient(new LoginWebViewClient(this));
            StringBuilder url = new StringBuilder();
            url.append("https://www.facebook.com/dialog/oauth?client_id=");
            url.append(session.appKey);
            url.append("&redirect_uri=https://www.facebook.com/connect/login_success.html&response_type=code%20token&scope=");
            url.append("user_photos%2c");
            url.append("user_videos%2c");
            url.append("publish_actions ");
            webView.loadUrl(url.toString());
            return;
        } else {
            error = ErrorCode.kErrCode_SignIn_NoMore;
        }

        finish();
    }

    @Override
    public final void cancel() {
        if (null != webView) {
            releaseWebView();
            error = ErrorCode.kErrCode_Async_Cancelled;
            finish();
        }

        // Aborts a profile request that ProfileFetchTask has stored on this login, even when the
        // WebView was already released.
        synchronized (this) {
            if (null != request) {
                request.abort();
            }
        }
    }

    @Override
    protected final void onFinish() {
        if (session.driver == this) {
            session.driver = null;
        }

        releaseWebView();
    }
}
