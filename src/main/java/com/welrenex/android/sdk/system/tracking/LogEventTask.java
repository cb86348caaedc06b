package com.welrenex.android.sdk.system.tracking;

import android.os.AsyncTask;

import com.welrenex.android.sdk.system.api.HttpHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

/**
 * Sends tracking URLs on a background thread. EventLogger passes exactly one URL per execution,
 * already taken off the queue.
 */
final class LogEventTask extends AsyncTask<URL, Void, Void>
{
	
	private EventLogger logger;
	
	LogEventTask(EventLogger logger){
		this.logger = logger;
	}


	protected Void doInBackground(final URL... values)
	{
		for (final URL value: values)
		{
			try
			{
				// sends the log pixel request
				HttpHelper http = new HttpHelper(this.logger.context);
				// Reading the response code forces the request to complete. The code itself is
				// ignored, and failures are printed without a retry.
				http.get(value.toString()).getResponseCode();
			}


			catch(MalformedURLException e){
				// removes the malformed url from the queue
				e.printStackTrace();
				if(this.logger.pendingUrls.size() > 0){
					this.logger.pendingUrls.remove(value);
				}
			}
			catch (IOException e)
			{
				// we print the stack trace instead of crashing the app.
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if(this.logger.pendingUrls.size() > 0){
				this.logger.pendingUrls.remove(value);
			}
		}
		return null;
	}
}
