/*
 * Watches a sign-in WebView and forwards page start and finish events to the session callback as
 * kErrCode_Event results. It also catches navigation to the localhost redirect address. If that
 * redirect carries a code= parameter, the value goes to an async ExchangeCodeTask; without one the
 * session ends as cancelled. A load error ends the session with a sign-in network error.
 * redirectHandled lets only the first of these outcomes release the WebView and finish the
 * session.
 */
package com.arcsoft.arcintcloud;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AuthWebViewClient extends WebViewClient {
    final WebSignInTask session;
    /**
     * Set once the session outcome is decided, so later redirects or load errors are ignored and
     * the WebView is released at most once per client.
     */
    boolean redirectHandled;

    private AuthWebViewClient(WebSignInTask webSignInTask) {
        session = webSignInTask;
    }

    /**
     * The byte argument is never read; it only gives this constructor a signature distinct from
     * the private one.
     */
    AuthWebViewClient(WebSignInTask webSignInTask, byte ignored) {
        this(webSignInTask);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Event arrays start with a kind tag: 2 for page finished here, 1 for page started, which
        // also carries the favicon as a fourth element.
        if (session.callback != null)
            session.callback.onResult(new Object[]{2, view, url}, ErrorCode.kErrCode_Event);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (session.callback != null)
            session.callback.onResult(new Object[]{1, view, url, favicon}, ErrorCode.kErrCode_Event);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        if (!redirectHandled) {
            redirectHandled = true;
            session.releaseWebView();
            session.error = ErrorCode.kErrCode_SignIn_NetIO;
            session.finish();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!redirectHandled) {
            String str = "-- box shouldOverrideUrlLoading " + url;
            if (url.startsWith("http://localhost")) {
                int codeIndex = url.indexOf("code=", "http://localhost".length());
                redirectHandled = true;
                session.releaseWebView();
                if (codeIndex >= 0) {
                    // The authorization code runs from after "code=" up to the next '&' or the end
                    int start = codeIndex + 5;
                    int end = url.indexOf("&", start);
                    if (end < 0) {
                        end = url.length();
                    }
                    HttpUtil.executeAsync(new ExchangeCodeTask(session), new String[]{url
                            .substring(start, end)});
                } else {
                    session.error = ErrorCode.kErrCode_SignIn_Cancelled;
                    session.finish();
                }
                // Returning true keeps the WebView from loading the localhost address itself;
                // every other URL returns false and loads normally.
                return true;
            }
        }
        return false;
    }
}
