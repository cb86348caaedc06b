/*
 * Performs the Dropbox /shares call for a DropboxShareLinkTask off the main thread. fetchShareLink
 * POSTs root, path and an English locale using the owner's session and client. It saves the
 * reply's url in owner.shareUrl and returns 1. A null reply or any exception, which is printed and
 * then swallowed, gives 0.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import com.arcsoft.arcintcloud.dropbox.RESTUtility;
import com.arcsoft.arcintcloud.dropbox.RESTUtility.RequestMethod;

import java.util.Locale;

import org.json.JSONObject;

final class DropboxShareLinkFetcher extends AsyncTask
{
	
	final DropboxShareLinkTask owner;
	
	DropboxShareLinkFetcher(DropboxShareLinkTask p) {
		owner = p;
	}
	
	private Long fetchShareLink() {
		String[] params = {
				"root", owner.provider.session.c().toString(),
                "path", owner.path,
                "locale", Locale.ENGLISH.toString()
            };
		try {
			JSONObject obj = (JSONObject) RESTUtility.a(RequestMethod.POST, 
				"api.dropbox.com", 
				"/shares", 
				params, 
				owner.provider.session,
				owner.client);
			if (obj != null) {
				String url = obj.optString("url");
				if (url != null) {
					owner.shareUrl = url;
					return (long)1;
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
		return (long)0;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchShareLink();
	}
	
	@Override
	protected final void onPostExecute(Object o) {
		// Runs on the main thread after the fetch; the flag 1 becomes a one-element result holding
		// the URL, and anything else becomes a failure code.
		if ((Long)o == 1) {
			owner.result = new Object[]{ owner.shareUrl };
			owner.error = ErrorCode.kErrCode_Succeed;
		} 
		else
			owner.error = ErrorCode.kErrCode_GetFolderItems_Failed;
		owner.complete();
	}
	
}
