/*
 * Runs the interactive OAuth sign-in in a WebView. start claims the service's single signInTask
 * slot and loads the authorization page, with a DriveOAuthWebViewClient bound to this task. Later
 * steps fill the token and user fields here, and UserInfoTask copies them into the service once
 * the user checks out. onFinish frees the slot and detaches the web view, whichever way the task
 * ends.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import org.apache.http.client.methods.HttpUriRequest;

final class DriveWebSignInTask extends BaseTask {
    private WebView webView;
    final GoogleDriveService owner;
    /**
     * The HTTP request in flight for this sign-in, set by the helper tasks so that cancel can
     * abort it.
     */
    HttpUriRequest request;
    String accessToken;
    String refreshToken;
    String userId;
    String userName;
    DriveWebSignInTask(GoogleDriveService owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }
    @Override
    public final void start() {
        // Each rejected start sets an error and falls through to finish.
        if (this.webView == null) {
            this.error = ErrorCode.kErrCode_Parameter;
        }
        else if (this.owner.refreshToken != null) {
            this.error = ErrorCode.kErrCode_SignIn_AlreadySigned;
        }
        else {
            if (this.owner.signInTask == null) {
                this.owner.signInTask = this;
                this.owner.accessToken = null;
                this.userId = null;
                this.webView.setWebViewClient(new DriveOAuthWebViewClient(this));
                String[] fields = { "client_id", "redirect_uri", "response_type", "scope" };
                String[] params = {
                        this.owner.appKey,
                        "http://localhost",
                        "code",
                        GoogleDriveService.joinWithSpaces(
                                "https://www.googleapis.com/auth/drive",
                                "https://www.googleapis.com/auth/userinfo.email",
                                "https://www.googleapis.com/auth/userinfo.profile")
                };
                String params2 = GoogleDriveService.encodeForm(fields, params);
                webView.loadUrl("https://accounts.google.com/o/oauth2/auth?" + params2);
                // Returns without finishing; the task stays open until a later step calls finish.
                return;
            }
            this.error = ErrorCode.kErrCode_SignIn_NoMore;
        }
        this.finish();
    }
    final void clearWebView() {
        if (this.webView != null) {
            this.webView.setWebViewClient(null);
            this.webView = null;
        }
    }
    @Override
    public final void cancel() {
        // clearWebView runs before finish, and onFinish clears the view too, so after the task has
        // finished a second cancel only attempts the abort.
        if (this.webView != null) {
            this.clearWebView();
            this.error = ErrorCode.kErrCode_Async_Cancelled;
            this.finish();
        }
        synchronized (this) {
            if (this.request != null) {
                this.request.abort();
            }
        }
    }
    @Override
    protected final void onFinish() {
        if (this.owner.signInTask == this) {
            this.owner.signInTask = null;
        }
        this.clearWebView();
    }
}
