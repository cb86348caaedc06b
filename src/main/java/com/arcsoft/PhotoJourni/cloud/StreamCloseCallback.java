/*
 * Completion handler for a task fed by a stream. It closes the supplied input stream first, then
 * reports the mapped result code and the raw result array to the listener on success or failure.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

import java.io.IOException;
import java.io.InputStream;

final class StreamCloseCallback implements TaskCallback
{
	final CloudClient owner;
	final InputStream stream;
	final OperationListener listener;
	final RequestHandle handle;
	
	StreamCloseCallback(final CloudClient owner, final InputStream stream, final OperationListener listener, final RequestHandle handle)
	{
		this.owner = owner;
		this.stream = stream;
		this.listener = listener;
		this.handle = handle;
	}

	@Override
	public final void onComplete(final Object[] result, final ErrorCode errorCode)
	{
		if(null != this.stream) try
		{
			// The stream is closed before the listener runs, so it is released even if the
			// listener throws. A failing close is swallowed and does not change the reported
			// result.
			this.stream.close();
		}
		catch(final IOException e)
		{
		}
		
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
		if(null != listener) listener.onResult(res, handle, result);
	}
}
