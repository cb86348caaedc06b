package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

final class DirectResultCallback implements TaskCallback
{
	final CloudClient owner;
	final OperationListener listener;
	final RequestHandle handle;
	
	DirectResultCallback(CloudClient owner, OperationListener listener, RequestHandle handle)
	{
		this.owner = owner;
		this.listener = listener;
		this.handle = handle;
	}

	@Override
	public final void onComplete(final Object[] results, final ErrorCode errorCode)
	{
		final int res = ErrorMapper.toResultCode(errorCode);
		if (!ErrorMapper.isSucceed(res))
		{
			if(null != results)
			{
				if(null != results && results.length >= 3 && null != results[1] && null != results[2])
				{
					final String tag = CloudClient.TAG;
					final String message = "result=" + results[1] + ", message=" + results[2];
				}
			}
		}
		if(null != this.listener) this.listener.onResult(res, handle, results);
	}
}
