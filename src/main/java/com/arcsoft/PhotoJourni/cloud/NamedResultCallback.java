/*
 * Completion handler that pairs the stored folderId with the task's first value. It reports that
 * pair to the listener, not the raw array.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

final class NamedResultCallback implements TaskCallback
{
	final CloudClient owner;
	final String folderId;
	final OperationListener listener;
	final RequestHandle handle;
	
	NamedResultCallback(final CloudClient owner, final String folderId, final OperationListener listener, final RequestHandle handle)
	{
		this.owner = owner;
		this.folderId = folderId;
		this.listener = listener;
		this.handle = handle;
	}
	
	@Override
	public final void onComplete(final Object[] values, final ErrorCode errorCode)
	{
		final int res = ErrorMapper.toResultCode(errorCode);

		// On success, values must hold at least one element or this throws. On failure the second
		// slot is null, so folderId "f1" yields {"f1", null}.
		final Object[] result = new Object[]{folderId, ((ErrorMapper.isSucceed(res))?(values[0]):(null))};
		
		if(!ErrorMapper.isSucceed(res))
		{
			if(null != values)
			{
				if(null != values && values.length >= 3 && null != values[1] && null != values[2])
				{
					final String tag = CloudClient.TAG;
					final String message = "result=" + values[1] + ", message=" + values[2];
				}
			}
		}
		if(null != listener) listener.onResult(res, handle, result);
	}
}
