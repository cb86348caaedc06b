/*
 * Finds a folder by name in a listing result and creates it if none matches. On success it scans
 * the result for the first FolderIdentity whose name equals folderName, ignoring case, and reports
 * just that folder. With no match or a null result, it calls CloudClient.createFolder with the
 * same session, name, folderId, handle and listener, and that call gives the final answer.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.FolderIdentity;
import com.arcsoft.arcintcloud.TaskCallback;

final class FolderLookupCallback implements TaskCallback
{
	final CloudClient owner;
	final CloudStorage session;
	final String folderId;
	final String folderName;
	final OperationListener listener;
	final RequestHandle handle;
	
	FolderLookupCallback(final CloudClient owner, final CloudStorage session, final String folderName, final OperationListener listener, final RequestHandle handle, final String folderId)
	{
		this.owner = owner;
		this.session = session;
		this.folderName = folderName;
		this.listener = listener;
		this.handle = handle;
		this.folderId = folderId;
	}
	
	@Override
	public final void onComplete(final Object[] result, final ErrorCode errorCode)
	{
		final int res = ErrorMapper.toResultCode(errorCode);
		
		final String tag = CloudClient.TAG;
		final String folderMessage = "generateFolder " + session.getProviderName() + " " + result;
		if (ErrorMapper.isSucceed(res))
		{
			if(null != result)
			{
				for(Object object : result)
				{
					if(null != object && object instanceof FolderIdentity)
					{
						final FolderIdentity folder = (FolderIdentity)object;
						// The match ignores case, so folderName "Photos" matches an entry named
						// "photos". Each entry's name must be non-null or this throws.
						if ( folder.getName().equalsIgnoreCase(folderName))
						{
							if(null != listener) listener.onResult(res, handle, new Object[]{folder});
							// Returning here stops the scan at the first match and skips folder
							// creation.
							return;
						}
					}
				}
			}
			
			CloudClient.createFolder(owner, this.session, this.folderName, this.folderId, this.handle, this.listener);	
		}
		else 
		{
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
}
