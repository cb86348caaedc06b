/*
 * Completes a token refresh for BoxProvider. It publishes its HTTP request to the provider so
 * cancelPending() can abort it. On completion it does one of three things: stores the new tokens,
 * reports a cancellation and restarts, or clears the tokens. Except for the cancellation case, it
 * then answers every queued callback.
 */
package com.arcsoft.arcintcloud;

import android.content.SharedPreferences;

import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.client.methods.HttpUriRequest;

final class BoxTokenRefresher extends OAuthTask {
	final BoxProvider provider;
	
	BoxTokenRefresher(BoxProvider provider) {
		super(provider, (byte) 0);
		this.provider = provider;
	}

	@Override
	protected final void onRequestCreated(HttpUriRequest request) {
		synchronized(provider) {
			provider.currentRequest = request;
			// A cancellation marked before the request existed is honoured here by aborting at
			// once.
			if (provider.activeCallback != null && provider.currentRequest != null)
				provider.currentRequest.abort();
		}
	}

	@Override
	protected final void onComplete(Object[] result, ErrorCode error) {
		synchronized(provider) {
			provider.currentRequest = null;
		}

		// Cleared first, so callbacks answered below can start a fresh refresh through enqueue().
		provider.refreshing = false;
		if (error == ErrorCode.kErrCode_Succeed) {
			provider.accessToken = (String)result[0];
			// A reply without a new refresh token keeps the old one, and that old one is still
			// written back.
			if (result[1] != null)
				provider.refreshToken = (String)result[1];
			SharedPreferences.Editor editor = provider.prefs.edit();
			editor.putString("box_refresh_token_" + provider.sessionKey, provider.refreshToken);
			editor.commit();
			provider.generation++;
			provider.activeCallback = null;
		}
		else if (provider.activeCallback != null) {
			provider.pendingCallbacks.remove(provider.activeCallback);
			TaskCallback cancelled = provider.activeCallback;
			provider.activeCallback = null;
			cancelled.onResult(null, ErrorCode.kErrCode_Async_Cancelled);
			if (provider.pendingCallbacks.size() > 0 && provider.refreshing == false) {
				provider.refreshing = true;
				provider.refreshAccessToken();
			}
			return;
		}
		else if (error == ErrorCode.kErrCode_Http) {
			provider.accessToken = null;
			provider.refreshToken = null;
			provider.generation++;
		}


		// The queue is detached before it is drained, so a callback that calls enqueue() again
		// starts a new queue. Each callback gets the provider as args[0] and this refresh's error.
		if (provider.pendingCallbacks != null) {
			LinkedBlockingDeque<TaskCallback> tasks = provider.pendingCallbacks;
			provider.pendingCallbacks = null;
			
			for (Object[] argw = new Object[]{provider}; tasks.isEmpty() == false; ) 
				tasks.remove().onResult(argw, error);
		}
	}
}
