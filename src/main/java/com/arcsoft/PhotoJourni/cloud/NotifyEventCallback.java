/*
 * Event-only handler: when the error code is kErrCode_Event and a result is present, the listener
 * gets event 1 with the raw result.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

final class NotifyEventCallback implements TaskCallback
{
	final CloudClient owner;
	final OperationListener listener;
	final RequestHandle handle;
	
	NotifyEventCallback(final CloudClient owner, final OperationListener listener, final RequestHandle handle)
	{
		this.owner = owner;
		this.listener = listener;
		this.handle = handle;
	}
	
	@Override
	public final void onComplete(final Object[] result, final ErrorCode errorCode)
	{
		if(null != result)
		{
			// errorCode must be non-null here. A completion with any other code produces no
			// listener call at all.
			if(null != result && errorCode.equals(ErrorCode.kErrCode_Event))
			{
				if(null != listener) listener.onEvent(1, handle, result);
			}
		}
	}
}
