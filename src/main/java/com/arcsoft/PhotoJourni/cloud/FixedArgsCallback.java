/*
 * Completion handler that reports only the result code. It ignores what the task returned and
 * passes the argument array fixed at construction instead.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

final class FixedArgsCallback implements TaskCallback
{
	final CloudClient owner;
	final OperationListener listener;
	final RequestHandle handle;
	final Object[] args;
	
	FixedArgsCallback(final CloudClient owner, final OperationListener listener, final RequestHandle handle, final Object[] args)
	{
		this.owner = owner;
		this.listener = listener;
		this.handle = handle;
		this.args = args;
	}

	@Override
	public final void onComplete(final Object[] result, final ErrorCode errorCode)
	{
		final int res = ErrorMapper.toResultCode(errorCode);
		if (!ErrorMapper.isSucceed(res))
		{
			if(null != result)
			{
				if(null != result && result.length >= 3 && null != result[1] && null != result[2])
				{
					final String tag = CloudClient.TAG;
					final String message = "result=" + result[1] + ", message=" + result[2];
				}
			}
		}
		// Sent on success and failure alike. For example, args {"a"} reach the listener as {"a"}
		// even when result is null.
		if(null != this.listener) this.listener.onResult(res, handle, this.args);
	}
}
