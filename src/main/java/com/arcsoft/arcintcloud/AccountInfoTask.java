/*
 * Fetches /account/info for a Dropbox account off the main thread and reports the outcome into its
 * AccountInfoJob. doInBackground returns a code from fetchAccountInfo, which writes figures into
 * the job's fields. onPostExecute runs on the UI thread and turns that code into job.error. It
 * copies the figures to the account only on success, and always calls job.complete().
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import com.arcsoft.arcintcloud.dropbox.RESTUtility;
import com.arcsoft.arcintcloud.dropbox.exception.DropboxException;
import com.arcsoft.arcintcloud.dropbox.exception.DropboxUnlinkedException;

import java.util.Locale;

import org.json.JSONObject;

final class AccountInfoTask extends AsyncTask
{
	final AccountInfoJob job;
	
	// Returns 1 on success, 2 when the account is unlinked, 0 otherwise.
	private Long fetchAccountInfo()
	{
		Long result = (long) 0;
		try
		{
			JSONObject response = (JSONObject) RESTUtility.a(
					RESTUtility.RequestMethod.GET,
					"api.dropbox.com",
					"/account/info",
	                new String[] { "locale", Locale.ENGLISH.toString() },
					job.account.session, 
					job.runner);

			if (response != null)
			{
				job.displayName = response.optString("display_name");
				JSONObject quotas = response.optJSONObject("quota_info");
				if (quotas != null)
				{
					Long shared = (long) 0, quota = (long) 0, normal = (long) 0;
					shared = quotas.optLong("shared");
					quota = quotas.optLong("quota");
					normal = quotas.optLong("normal");
					if (quota != null)
					{
						job.quota = quota;
						// available ends as quota minus shared minus normal: quota 1000, shared
						// 100 and normal 300 leave 600, which onPostExecute stores as the
						// account's usedSpace.
						job.available = job.quota;
				    	if (shared != null)
				    	{
				    		job.available -= shared;
				    	}
				    	if (normal != null)
				    	{
				    		job.available -= normal;
				    	}
					}
				}
				// Any non-null response counts as success, even without quota_info; the job then
				// keeps the values its constructor copied from the account.
				result = (long) 1;
			}
		}
		catch (DropboxUnlinkedException e)
		{
		    e.printStackTrace();
		    result = (long) 2;
		}
		catch (DropboxException e) 
		{
		    e.printStackTrace();
		}
		
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return fetchAccountInfo();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if ((Long) result == 2)
		{
			job.error = ErrorCode.kErrCode_Invalid_Access_Token;
		}
		else if ((Long) result == 1)
		{
			job.account.totalSpace = job.quota;
			job.account.usedSpace = job.available;
			job.account.userMemo = job.displayName;
			job.error = ErrorCode.kErrCode_Succeed;
		}
		else
		{
			job.error = ErrorCode.kErrCode_GetFolderItems_Failed;
		}
		job.complete();
	}

	AccountInfoTask(AccountInfoJob job)
	{
		super();
		this.job = job;
	}

}
