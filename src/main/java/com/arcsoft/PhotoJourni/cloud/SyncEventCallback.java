/*
 * Turns event completions into listener events. Completions with any code other than
 * kErrCode_Event, or with a null result, are ignored.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

final class SyncEventCallback implements TaskCallback
{
	final CloudClient owner;
	final OperationListener listener;
	final RequestHandle handle;
	
	SyncEventCallback(final CloudClient owner, OperationListener listener, RequestHandle handle)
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
			if(null != result && errorCode.equals(ErrorCode.kErrCode_Event))
			{
				if(null != listener)
				{
					int event = 0;
					// For example, result[0] of 2 or "2" becomes event 301, and 1 becomes 300.
					// Other numbers give 0, and non-numeric text throws.
					if(Integer.parseInt("" + result[0]) == 1)
					{
						event = 300;
					}
					if(Integer.parseInt("" + result[0]) == 2)
					{
						event = 301;
					}
					listener.onEvent(event, handle, result);
				}
			}
		}
	}
}
