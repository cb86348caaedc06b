/*
 * Drives sign-in through an embedded WebView. start checks its preconditions, claims the account's
 * activeSignIn slot and launches the request-token task. onRequestTokenResult either attaches an
 * OAuthWebViewClient and loads the authorization page, or finishes with the error code. onFinish
 * frees the slot only if this task holds it, and detaches the WebView. cancel finishes the task if
 * the view is still attached and aborts whatever HTTP request is stored in request.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/** 该task全过程包括3个操作：
 * 1. 从flickr服务器获得认证用临时RequestToken；
 * 2. 使用RequestToken加载flickr网站的网页，获得用户的授权，最后获得permission；
 * 3. 使用permission取得最终需要的凭证AccessToken。
 *
 */
final class FlickrSignInTask extends BaseTask {
	private WebView webView;
	/**
	 * Background fetchers store their running request here and clear it afterwards, so cancel can
	 * abort it.
	 */
	HttpUriRequest request;
	final FlickrAccount owner;
	
	FlickrSignInTask(FlickrAccount account, WebView wv) {
		owner = account;
		webView = wv;
	}
	
	final void detachWebView() {
		if (null != webView) {
			webView.setWebViewClient(null);
			webView = null;
		}
	}
	
	@Override
	public final void start() {
		// Sign-in is refused without a view, on an account that already has a token, or while
		// another sign-in holds the slot.
		if (null == webView)
			error = ErrorCode.kErrCode_Parameter;
		else if (null != owner.accessToken)
			error = ErrorCode.kErrCode_SignIn_AlreadySigned;
		else if (null != owner.activeSignIn)
			error = ErrorCode.kErrCode_SignIn_NoMore;
		else {
			owner.activeSignIn = this;
			owner.accessToken = null;
			userNsid = null;
			HttpUtil.executeAsync(new OAuthRequestTask(this), new String[0]);
			return;
		}
		
		// Every rejected start finishes at once with the error set above.
		finish();
	}
	
	@Override protected final void onFinish() {
		if (owner.activeSignIn == this)
			owner.activeSignIn = null;
		detachWebView();
	}
	
	protected final void onRequestTokenResult(ErrorCode code) {
		// RequestToken 请求的结果
		if (ErrorCode.kErrCode_Succeed == code) {
			WebViewClient client = new OAuthWebViewClient(this);
			webView.setWebViewClient(client);
			webView.loadUrl(owner.buildAuthorizeUrl());
		} else {
			// The WebView is detached before finishing so that no client callbacks reach a
			// finished task.
			detachWebView();
			error = code;
			finish();
		}
	}
	
    @Override public final void cancel() {
		// Once the view is detached, cancel no longer reports a cancellation and only aborts any
		// pending request.
		if (null != webView) {
			detachWebView();
			error = ErrorCode.kErrCode_Async_Cancelled;
			finish();
		}
		
		synchronized (this) {
	        if (null != request)
	        	request.abort();
		}
    }

	/** 从回复消息中读取所有字符串字符。
	 */
	static String readResponseBody(HttpResponse rsp) throws IOException {
		StringBuilder result = new StringBuilder();
		BufferedReader reader = null;

		String line;
		try {
			final HttpEntity entry = rsp.getEntity();
			// A response without an entity gives an empty string.
			if (null == entry)
				return new String();

			// readLine strips line breaks, so a body of "a\nb" is returned as "ab".
			reader = new BufferedReader(new InputStreamReader(entry.getContent()));
			while ((line = reader.readLine()) != null)
				result.append(line);

			reader.close();
			reader = null;
		} finally {
			if (null != reader)
				try {
					reader.close();
				} catch (Exception ex0) {
				}
		}

		return result.toString();
	}
	
    String userNsid;
    String username;
}
