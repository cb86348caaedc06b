/*
 * Resolves an app click URL off the UI thread, then opens the returned link with a view intent,
 * rewriting store web links to the market scheme first.
 */
package com.norvinex.adUnitJAR.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.tools.af_Network;

final class DoGetAppsAsyncTask extends AsyncTask<String, Void, String> {
	private Context mContext;
	
	DoGetAppsAsyncTask(Context context) {
		super();
		mContext = context;
	}
	
	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final String doInBackground(String... params) {
	    af_Log.d("AFUtils", "doGetAppsClick sending url: " + params[0]);
		// Needs at least one parameter. params[0] is the URL passed to af_Network.doGetAppsClick,
		// and a null result opens nothing.
		return af_Network.doGetAppsClick(mContext, params[0]);
	}

	@Override
	protected final void onPostExecute (final String url) {
		if (url != null) {
		    af_Log.d("AFUtils", "doGetAppsClick received url: " + url);
		    String redir = url;
		    if (redir.startsWith("https://play.google.com/store/apps/details?id=")) {
		        redir = "market://details?id=" + redir.substring("https://play.google.com/store/apps/details?id=".length());
                af_Log.d("AFUtils", "doGetAppsClick rewrote url as: " + redir);
		    }
		    Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse(redir) ); 
		    // NEW_TASK lets startActivity work when the context is not an Activity.
		    i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK ); 
		    mContext.startActivity(i);
		}
	}
}
