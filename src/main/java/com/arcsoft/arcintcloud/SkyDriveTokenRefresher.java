/*
 * Connects TokenFetchTask to SkyDriveAccount's queue of waiting callbacks. attachRequest publishes
 * the HTTP request so that cancelRequest can abort it. onRequestResult then stores the new tokens,
 * handles a cancelled callback, and passes the outcome to every waiting callback.
 */
package com.arcsoft.arcintcloud;

import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.client.methods.HttpUriRequest;

final class SkyDriveTokenRefresher extends TokenFetchTask
{
	SkyDriveTokenRefresher(SkyDriveAccount account)
	{
		super(account);
		mAccount3 = account;
	}
	
	@Override
	protected final void attachRequest(HttpUriRequest request)
	{
		synchronized(mAccount3)
		{
			mAccount3.mRefreshRequest = request;
			// A cancel that arrived before the request existed is applied here, as soon as the
			// request is attached.
			if (null != mAccount3.mCurrentRequest && mAccount3.mRefreshRequest != null)
				mAccount3.mRefreshRequest.abort();
		}
	}

	@Override
	protected final void onRequestResult(Object[] output, ErrorCode status)
	{
		synchronized(mAccount3)
		{
			mAccount3.mRefreshRequest = null;
		}
		// running is cleared before any callback runs, so a callback may start a new refresh
		// through the account.
		mAccount3.running = false;
		if (status == ErrorCode.kErrCode_Succeed)
		{
			mAccount3.mAccessToken = (String) output[0];
			if (output[1] != null)
				mAccount3.mRefreshToken = (String) output[1];
			mAccount3.mAttemptCount += 1;
			mAccount3.mCurrentRequest = null;
		}
		else if (mAccount3.mCurrentRequest != null)
		{
			// A cancelled refresh tells only the cancelled callback and, if others still wait,
			// starts a fresh refresh for them; the return skips the broadcast below.
			mAccount3.mPendingRequests.remove(mAccount3.mCurrentRequest);
			final TaskCallback currentCallback = mAccount3.mCurrentRequest;
			mAccount3.mCurrentRequest = null;
			currentCallback.onResult(null, ErrorCode.kErrCode_Async_Cancelled);
			if (mAccount3.mPendingRequests.size() > 0 && !(mAccount3.running))
			{
				mAccount3.running = true;
				mAccount3.startNextRequest();
			}
			return;
		}
		else if (status == ErrorCode.kErrCode_Http)
		{
			// An HTTP failure discards both tokens, so the account stops counting as authenticated
			// and enqueueRequest no longer queues.
			mAccount3.mAccessToken = null;
			mAccount3.mRefreshToken = null;
			mAccount3.mAttemptCount += 1;
		}
		if (mAccount3.mPendingRequests != null)
		{
			LinkedBlockingDeque<TaskCallback> callbacks = mAccount3.mPendingRequests;
			// The queue is detached before callbacks run, so anything they enqueue goes into a new
			// queue and not into this loop.
			mAccount3.mPendingRequests = null;

			// Every waiting callback receives the account and the same status.
			Object[] callbackOutput = { mAccount3 };
			while (!callbacks.isEmpty()) {
				final TaskCallback currentCallback = callbacks.remove();
				currentCallback.onResult(callbackOutput, status);
			}
		}
	}

	final SkyDriveAccount mAccount3;
}
