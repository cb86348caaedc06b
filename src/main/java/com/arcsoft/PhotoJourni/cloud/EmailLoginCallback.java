/*
 * Ends an e-mail login: on success the returned CloudSession becomes the owner's cloudService, and
 * in every case the listener, if set, then gets the mapped result code, the handle and the raw
 * result array.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudSession;
import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

final class EmailLoginCallback implements TaskCallback
{
	final CloudClient owner;
	final OperationListener listener;
	final RequestHandle handle;
	
	EmailLoginCallback(final CloudClient owner, final OperationListener listener, final RequestHandle handle)
	{
		this.owner = owner;
		this.listener = listener;
		this.handle = handle;
	}
	
	@Override
	public final void onComplete(final Object[] result, final ErrorCode errorCode)
	{
		final String tag = CloudClient.TAG;
		final String loginMessage = "login ErrorCode = " + errorCode;
		final int res = ErrorMapper.toResultCode(errorCode);
		if (ErrorMapper.isSucceed(res))
		{
			// Stored before the listener runs, so its onResult can already use owner.cloudService;
			// result[0] must be a CloudSession or this cast throws.
			owner.cloudService = (CloudSession)result[0];
		}
		else 
		{
			if(null != result)
			{
				if(null != result && result.length >= 3 && null != result[1] && null != result[2])
				{
					final String resultTag = CloudClient.TAG;
					final String message = "result=" + result[1] + ", message=" + result[2];
				}
			}
		}
		if(null != this.listener) this.listener.onResult(res, handle, result);
	}
}
