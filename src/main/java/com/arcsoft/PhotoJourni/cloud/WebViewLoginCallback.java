/*
 * Ends a web-view sign-in of a storage session: success hands the context, session, handle and
 * listener to CloudClient.signInWithStorage for the next step, while failure reports the mapped
 * code and raw result to the listener at once.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Context;

import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

final class WebViewLoginCallback implements TaskCallback
{
	final Context context;
	final CloudClient owner;
	final RequestHandle handle;
	final CloudStorage session;
	final OperationListener listener;
	
	WebViewLoginCallback(final CloudClient owner, final Context context, final CloudStorage session, final RequestHandle handle, final OperationListener listener)
	{
		this.owner = owner;
		this.context = context;
		this.session = session;
		this.handle = handle;
		this.listener = listener;
	}

	@Override
	public final void onComplete(final Object[] result, final ErrorCode errorCode)
	{
		final int res = ErrorMapper.toResultCode(errorCode);
		if (ErrorMapper.isSucceed(res))
		{
			// The listener is not called here on success; it is passed on with the handle to
			// signInWithStorage.
			CloudClient.signInWithStorage(owner, this.context, this.session, this.handle, this.listener);
		}
		else 
		{
			// Only the failure path calls the listener directly.
			if(null != listener) listener.onResult(res, handle, result);
			
			if(null != result)
			{
				if(null != result && result.length >= 3 && null != result[1] && null != result[2])
				{
					final String tag = CloudClient.TAG;
					final String message = "result=" + result[1] + ", message=" + result[2];
				}
			}
		}
	}
}
