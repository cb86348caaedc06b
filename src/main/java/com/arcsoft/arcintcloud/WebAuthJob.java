/*
 * Runs web authorization for a Dropbox account through session.a, with this job as callback, and
 * then the account's follow-up task; progress events pass straight to the job's callback.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

final class WebAuthJob extends BaseTask implements TaskCallback
{
	final DropboxStorage account;
	
	private WebView webView = null;
	
	private DropboxStorage authAccount = null;
	
	// 0 while authorizing, 1 once the follow-up account task has been started
	private int state = 0;
	
	@Override
	protected final void start()
	{
		account.session.a(webView, this, authAccount);
	}

	@Override
	public final void onResult(Object[] result, ErrorCode error)
	{
		if (error == ErrorCode.kErrCode_Event)
		{
			if (callback != null)
			{
				callback.onResult(result, error);
			}
		}
		else
		{
		
			if (state == 0)
			{
				this.result = result;
				this.error = error;
			}
			
			// A successful first result starts createAccountTask with this job as callback. That
			// task's own result then only completes the job, since state is 1 and the first result
			// stays stored. A null task completes the job at once.
			if ((state == 0) && (error == ErrorCode.kErrCode_Succeed))
			{
				state = 1;
				CloudTask task = account.createAccountTask();
				
				if (task != null)
				{
					task.setCallback(this);
					task.begin();
					return;
				}
			}
			complete();
		}
	}
	
	@Override
	protected final void cancel()
	{
		account.session.k();
	}

	public WebAuthJob(DropboxStorage storage, WebView webView, DropboxStorage authAccount)
	{
		super();
		
		this.account = storage;
		this.webView = webView;
		this.authAccount = authAccount;

	}

}
