/*
 * Checks the store version on a background thread. It fetches the config text, keeps the span from
 * the first '{' to the last '}', and parses it as JSON. When RC equals "0", ignoring case, it
 * stores VersionInfo.StoreVersion in activity.latestVersion and sends message 1. Every other
 * outcome (blank text, bad JSON, missing fields or another RC) sends message 2. Each run sends
 * exactly one message.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.os.AsyncTask;

import com.arcsoft.tool.BitmapUtils;

import org.json.JSONObject;

final class VersionCheckTask extends AsyncTask 
{
	Context context;
	private final AboutActivity activity;
	
	public VersionCheckTask(AboutActivity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		String temp = activity.fetchConfig();
		
		if (BitmapUtils.isBlank(temp)) {
			activity.handler.sendEmptyMessage(2);
		} else {
			// keep only the JSON object part of the response
			int begin = temp.indexOf("{");
			int end = temp.lastIndexOf("}");
			// For example, callback({"RC":"0"}) is cut down to {"RC":"0"}. Text without braces is
			// parsed whole and fails into message 2.
			if(begin >= 0 && end >= 0)
			{
				// A last '}' that comes before the first '{' empties the text, which leads to
				// message 2.
				temp = end >= begin ? temp.substring(begin, end+1) : "";
			}
			if (BitmapUtils.isBlank(temp)) {
				activity.handler.sendEmptyMessage(2);
			} else {
				try {
					JSONObject obj=new JSONObject(temp);
					if(obj.has("RC"))
					{
						String RC = obj.getString("RC");
						if(RC.equalsIgnoreCase("0"))
						{					
							JSONObject object = obj.getJSONObject("VersionInfo");
							// latestVersion is written before the message is sent, so the handler
							// reads the new value.
							activity.latestVersion = object.getString("StoreVersion");
							activity.handler.sendEmptyMessage(1);
							return null;
						}	
					}
				} catch (Exception e) {
					// Missing VersionInfo or StoreVersion also lands here, because getJSONObject
					// and getString throw.
					activity.handler.sendEmptyMessage(2);
					return null;
				}
				activity.handler.sendEmptyMessage(2);
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
	}
}
