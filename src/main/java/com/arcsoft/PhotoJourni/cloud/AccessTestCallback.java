/*
 * Completion handler for a cloud access test. It maps the library error code to a result code and
 * passes that code, the request handle and the raw result array to the listener, on success and
 * failure alike. It stores nothing on the owner and starts no further calls.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

final class AccessTestCallback implements TaskCallback
{
	final CloudClient owner;
	final CloudStorage session;
	final OperationListener listener;
	final RequestHandle handle;
	
	AccessTestCallback(final CloudClient owner, final CloudStorage session, final OperationListener listener, final RequestHandle handle)
	{
		this.owner = owner;
		this.session = session;
		this.listener = listener;
		this.handle = handle;
	}

	@Override
	public final void onComplete(final Object[] result, final ErrorCode errorCode)
	{
		final int res = ErrorMapper.toResultCode(errorCode);
		
		final String tag = CloudClient.TAG;
		final String stateMessage = "testCloudAccessState " + session.getProviderName() + " " + result;
		// The listener is optional; with a null listener the outcome is dropped.
		if(null != listener) listener.onResult(res, handle, result);
		
		if(null != result)
		{
			if(null != result && result.length >= 3 && null != result[1] && null != result[2])
			{
				final String resultTag = CloudClient.TAG;
				final String message = "result=" + result[1] + ", message=" + result[2];
			}
		}
	}

}
