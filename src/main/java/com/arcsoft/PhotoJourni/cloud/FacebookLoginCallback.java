/*
 * Login completion handler that stores the returned session on the owner. For the provider named
 * "facebook" it hands off to a bind step instead of answering the listener itself. Other
 * providers, and every failure, report straight to the listener.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudSession;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.TaskCallback;

final class FacebookLoginCallback implements TaskCallback
{
	final CloudClient owner;
	final CloudStorage session;
	final RequestHandle handle;
	final OperationListener listener;
	
	FacebookLoginCallback(final CloudClient owner, final CloudStorage session, final RequestHandle handle, final OperationListener listener)
	{
		this.owner = owner;
		this.session = session;
		this.handle = handle;
		this.listener = listener;
	}

	@Override
	public final void onComplete(final Object[] result, final ErrorCode errorCode)
	{
		final int res = ErrorMapper.toResultCode(errorCode);
		if (ErrorMapper.isSucceed(res))
		{
			// On success result[0] must be the CloudSession, and a null or empty result array
			// would throw here. It is stored before either branch, so both the bind step and the
			// listener see the new session.
			owner.cloudService = (CloudSession)result[0];
			if(session.getProviderName().equals("facebook"))
			{
				CloudClient.bindAfterFacebookLogin(owner, this.session, result, this.handle, this.listener);
			}
			else 
			{
				if(null != listener) listener.onResult(res, handle, result);
			}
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
			
			if(null != listener) listener.onResult(res, handle, result);
		}
	}
}
