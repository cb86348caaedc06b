/*
 * WebViewClient that watches the sign-in pages of a FacebookLogin. Page start and finish events go
 * to the owner's callback as kErrCode_Event, led by 1 or 2, and a load error finishes the login
 * once. When the WebView is about to follow the login-success redirect, the token, code and expiry
 * are read from the redirect parameters into the session. A ProfileFetchTask is then started with
 * that token.
 */
package com.arcsoft.arcintcloud;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

final class LoginWebViewClient extends WebViewClient {
    /**
     * Set by the first load error so that later errors do not finish the owner again and a later
     * redirect is ignored.
     */
    boolean errored;
    final FacebookLogin owner;

    LoginWebViewClient(FacebookLogin owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (null != owner.callback) {
            owner.callback.onResult(new Object[] { 2, view,
                    url }, ErrorCode.kErrCode_Event);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (null != owner.callback) {
            owner.callback.onResult(new Object[] { 1, view,
                    url, favicon }, ErrorCode.kErrCode_Event);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        if (!errored) {
            errored = true;

            owner.releaseWebView();
            owner.error = ErrorCode.kErrCode_SignIn_NetIO;
            owner.finish();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!errored && url.startsWith("https://www.facebook.com/connect/login_success.html")) {
            // Split the parameters after the redirect URL into keys and values
            final String params = url
                    .substring("https://www.facebook.com/connect/login_success.html".length() + 1);
            // The +1 in the substring above skips the single character between the redirect
            // address and its parameters, whichever character that is.
            final HashMap<String, String> map = new HashMap<String, String>();

            final String[] keysAndValues = params
                    .split("&");
            for (int i = 0; i < keysAndValues.length; i++) {
                String keyValueString = keysAndValues[i];

                final int equalIndex = keyValueString
                        .indexOf('=');
                final int stringLength = keyValueString.length();
                // A pair with no '=' or with '=' first is dropped; "access_token=abc" maps
                // access_token to abc, and "x=" maps x to an empty string.
                if (equalIndex > 0) {
                    String key = keyValueString.substring(0, equalIndex);
                    String value;
                    if (equalIndex < stringLength) {
                        value = keyValueString.substring(equalIndex + 1);
                    } else {
                        value = "";
                    }
                    map.put(key, value);
                }
            }

            final String code = map.get("code");
            final String access = map.get("access_token");
            final String expiresIn = (String) map
                    .get("expires_in");
            // An absent or empty access token is treated as the user declining. expires_in is in
            // seconds, so 3600 sets expiresTime to now plus 3,600,000 ms; a non-numeric value
            // throws NumberFormatException from this callback.
            if (null != access && access.length() > 0) {
                owner.session.accessToken = access;
                owner.session.code = code;
                if (null != expiresIn) {
                    owner.session.expiresTime = java.lang.Long.parseLong(expiresIn)
                            * 1000 + java.lang.System.currentTimeMillis();
                }
                owner.error = ErrorCode.kErrCode_Succeed;

                // The login is not finished here; ProfileFetchTask finishes it once the profile
                // request completes.
                HttpUtil
                        .executeAsync(new ProfileFetchTask(owner), access);
            } else {
                owner.error = ErrorCode.kErrCode_SignIn_Cancelled;
                owner.finish();
            }

            // Returning true keeps the WebView from loading the redirect page itself.
            return true;
        }

        return false;
    }
}
