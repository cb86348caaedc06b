/*
 * Completes a folder request on a storage session: the library's ErrorCode is mapped to an int
 * result code, and the listener, if set, receives that code with the caller's handle and the raw
 * result array on success and failure alike.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.FolderIdentity;
import com.arcsoft.arcintcloud.TaskCallback;

final class CloudFolderCreateCallback implements TaskCallback
{
	final CloudClient owner;
	final CloudStorage session;
	final OperationListener listener;
	final RequestHandle handle;
	
	CloudFolderCreateCallback(final CloudClient owner, final CloudStorage session, final OperationListener listener, final RequestHandle handle)
	{
		this.owner = owner;
		this.session = session;
		this.listener = listener;
		this.handle = handle;
	}

	@Override
	public final void onComplete(final Object[] result, final ErrorCode errorCode)
	{
		// ErrorMapper decides success from this mapped code, not from the ErrorCode itself.
		final int res = ErrorMapper.toResultCode(errorCode);
		
		if (ErrorMapper.isSucceed(res))
		{
			// On success the result must be non-null with a FolderIdentity first; anything else
			// throws here, and the listener is never told.
			final FolderIdentity folder = (FolderIdentity)result[0];
			final String tag = CloudClient.TAG;
			final String message = "getItemsFromFolder:" + session.getProviderName() + " folderName="+folder.getName()+",folderID="+folder.getItemId();
		}
		else 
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
		if(null != this.listener) this.listener.onResult(res, handle, result);
	}
}
