/*
 * Watches the sign-in web page of a FlickrSignInTask. Page start and finish events go to the
 * task's callback as kErrCode_Event results, and a load error ends sign-in with
 * kErrCode_SignIn_NetIO. A navigation to the callback prefix is intercepted to read oauth_token
 * and oauth_verifier. With a token present it stores the token and verifier on the owner account
 * and starts AccessTokenFetcher; without one, sign-in ends as cancelled.
 */
package com.arcsoft.arcintcloud;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

final class OAuthWebViewClient extends WebViewClient
{
    /**
     * Set only by onReceivedError; it keeps a second load error from finishing the task again and
     * lets later callback URLs load normally.
     */
    boolean handled
        ;
    final FlickrSignInTask signInTask
        ;
    
    OAuthWebViewClient(FlickrSignInTask signInTask)
    {
        this
            .handled = false;
        
        this
            .signInTask = signInTask;
    }

    @Override
    public final void onPageFinished(WebView webView, String url)
    {
        // Event results carry a leading tag, 2 for page finished here and 1 for page started, so
        // one callback can tell them apart.
        if (this
            .signInTask
                .callback
                    != null)
            this
                .signInTask
                    .callback
                        .onResult(new Object[] { 2, webView, url }, ErrorCode.kErrCode_Event);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favIcon)
    {
        if (this
                .signInTask
                    .callback
                        != null)
            this
                .signInTask
                    .callback
                        .onResult(
                            new Object[] { 1, webView, url, favIcon }, ErrorCode.kErrCode_Event);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failImageUrl)
    {
        if (!handled)
        {
            handled = true;
            
            signInTask
                .detachWebView();
            
            signInTask
                .error
                    = ErrorCode.kErrCode_SignIn_NetIO;
            
            signInTask
                .finish();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        boolean webViewResult;
        if ((!handled)
            && (url.startsWith("http://www.vendor.example/")))
        {
            // skip the callback prefix and the following separator
            HashMap<String, String>
                paramMap
                    = FlickrAccount
                        .parseQueryString(
                            url.substring("http://www.vendor.example/"
                                .length() + 1));
            
            String
                token
                    = paramMap
                        .get("oauth_token");
            
            String
                verifier
                    = paramMap
                        .get("oauth_verifier");
            
            // An empty or absent token is treated as the user cancelling; the verifier is stored
            // as given, possibly null.
            if ((token != null) && (token.length() > 0))
            {
                signInTask
                    .owner
                        .requestToken
                            = token;
                
                signInTask
                    .owner
                        .verifier
                            = verifier;
                
                signInTask
                    .error
                        = ErrorCode.kErrCode_Succeed;
                
                // The access-token exchange runs asynchronously, and the sign-in task is not
                // finished here.
                HttpUtil
                    .executeAsync(
                        new AccessTokenFetcher(
                                signInTask),
                        new String[0]);
            }
            else
            {
                signInTask
                    .error
                        = ErrorCode.kErrCode_SignIn_Cancelled;
                
                signInTask
                    .finish();
            }
            
            // Returning true keeps the WebView from loading the callback URL; any other URL
            // returns false and loads as usual.
            webViewResult = true;
        }
        else
            webViewResult = false;
        
        return webViewResult;
    }
}
