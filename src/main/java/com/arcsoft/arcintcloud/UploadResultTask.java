/*
 * Collects an upload's outcome in the background by reading uploader.b() and records it on the
 * DropboxUploadJob; onPostExecute then passes the one-element result array, or null, and completes
 * the job.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import com.arcsoft.arcintcloud.dropbox.exception.DropboxServerException;

final class UploadResultTask extends AsyncTask
{
	final DropboxUploadJob job;
	
	private Identity[] items = null;
	
	private Long processResult()
	{
		try
		{
			com.arcsoft.arcintcloud.dropbox.f news = job.uploader.b();
			
			// A missing reply or name leaves items null and job.error as it was.
			if ((news != null) && (news.g != null))
			{
				File file = new File(news.b(), job.account, news.g);
				items = new Identity[1];
				items[0] = file;
				job.error = ErrorCode.kErrCode_Succeed;
			}
		}
		catch (DropboxServerException e)
		{
			// 507: the account has no space left
			if (e.error == 507)
			{
				job.error = ErrorCode.kErrCode_Cloud_Full;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			job.error = ErrorCode.kErrCode_Http;
		}
		// The return value is always 0; the outcome travels only through job.error and items.
		return (long) 0;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return processResult();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		job.result = items;
		job.complete();
	}

	UploadResultTask(DropboxUploadJob job)
	{
		super();
		
		this.job = job;
	}
}
