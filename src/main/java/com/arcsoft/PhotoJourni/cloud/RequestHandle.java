/*
 * Handle for one request that exposes its status and id. cancel stops the request's task once and
 * then clears it, so later calls do nothing.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.BaseTask;

public final class RequestHandle
{
	BaseTask token;
	
	public final int getStatus()
	{
		return this.status;
	}
	public final int getRequestId() 
	{
		return this.requestId;
	}
	
	public final void cancel()
	{
		if(null != this.token)
		{
			this.token.stop();
			this.token = null;
		}
	}
	
	int status;
	int requestId;
}
